/*
 * Loads the singleton dictionary from the bundled assets before each test and checks lookups by
 * word and by uwid. It also checks the link to the next word and a Chinese headword that is
 * flagged special and has English as its meaning.
 */
package cn.telleto.android.digitize.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DictionaryManager over the dictionary file shipped in the assets. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryManagerTest {

    private DictionaryManager manager;

    @Before
    public void load() {
        // getInstance returns the shared manager, so load runs again on the same object before
        // each test; asserting isLoaded makes a failed load fail the setup.
        manager = DictionaryManager.getInstance();
        manager.load();
        assertTrue(manager.isLoaded());
    }

    @Test
    public void findsAWordByKeyAndByUwid() {
        DictionaryEntry apple = manager.getEntry("apple");
        assertEquals("apple", apple.getWord());
        assertEquals("n. 苹果", apple.getMeaning());
        assertEquals("application", apple.getNext());
        // getEntry accepts a uwid as well as a word, and both lead to the same entry.
        assertEquals("apple", manager.getEntry(apple.getUwid()).getWord());

        // a Chinese-English word: its meaning is the English
        DictionaryEntry pingguo = manager.getEntry("苹果");
        assertTrue(pingguo.isSpecial());
        assertEquals("apple", pingguo.getMeaning());
    }

}

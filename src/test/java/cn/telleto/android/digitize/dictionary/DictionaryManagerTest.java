package cn.telleto.android.digitize.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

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
        manager = DictionaryManager.getInstance();
        manager.load();
        assertTrue(manager.isLoaded());
    }

    @Test
    public void findsAWordByKeyAndByUwid() {
        DictionaryEntry apple = manager.getEntry("apple");
        assertEquals("apple", apple.getWord());
        assertEquals("n. 苹果", apple.getPartOfSpeech());
        assertEquals("application", apple.getNext());
        assertEquals("apple", manager.getEntry(apple.getPhoneticUk()).getWord());

        // a Chinese-English word: its meaning is the English
        DictionaryEntry pingguo = manager.getEntry("苹果");
        assertTrue(pingguo.isSpecial());
        assertEquals("apple", pingguo.getPartOfSpeech());
    }

    @Test
    public void suggestsTheWordsOfAPrefix() {
        List items = manager.getSuggestions("App");
        assertEquals(3, items.size());
        SuggestionItem first = (SuggestionItem) items.get(0);
        assertEquals("apple", first.getPhonetic());
        assertEquals("n. 苹果", first.getParaphrase());
        assertEquals("apply", ((SuggestionItem) items.get(2)).getPhonetic());
    }

    @Test
    public void anAbsentWordIsNotFound() {
        assertNull(manager.getEntry("qwertyuiop"));
        assertNull(DictionaryCache.findWord("qwertyuiop", 0));
        assertEquals(LookupResult.FAILURE, DictionaryCache.getResult());
    }
}

package cn.telleto.android.digitize.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.telleto.android.digitize.dictionary.DictEntry;
import cn.telleto.android.digitize.dictionary.DictionaryEntry;
import cn.telleto.android.digitize.parser.WordParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryDaoTest {

    @Before
    public void createTables() {
        // handles kept from an earlier test point at its files; the app's start creates the tables
        DatabaseTool.initAllDatabases();
        DatabaseTool.createAllTables();
    }

    /** An entry as the dictionary gives it: word, uwid, then the JSON of the entry. */
    private static DictionaryEntry lookedUp(String word, String uwid, String meaning) {
        // A tab-separated line: word, uwid, then the entry's JSON with its level.
        return WordParser.parseWordEntry(word + "\t" + uwid + "\t{\"en\":\"" + word + "\",\"cn\":\""
                + meaning + "\",\"level\":2}", true);
    }

    @Test
    public void sentWordLeavesThePendingListUntilLookedUpAgain() {
        HistoryDao.saveWord(lookedUp("apple", "1001", "苹果"), 0);
        // Type 1 is stored but is not pending.
        HistoryDao.saveWord(lookedUp("pear", "1002", "梨"), 1);
        // only type 0 rows are pending
        assertEquals(1, HistoryDao.getPendingWords().size());
        assertEquals("1001", ((DictEntry) HistoryDao.getPendingWords().get(0)).getKey());

        // True once the pending row for uwid 1001 is marked sent.
        assertTrue(HistoryDao.markSent("1001"));
        assertTrue(HistoryDao.getPendingWords().isEmpty());

        // a second look-up updates the one row: it is pending again, and pear takes type 0
        HistoryDao.saveWord(lookedUp("apple", "1001", "苹果"), 0);
        HistoryDao.saveWord(lookedUp("pear", "1002", "梨"), 0);
        assertEquals(2, HistoryDao.getPendingWords().size());
        // Still two uwids: saving apple again updated its row instead of adding one.
        assertEquals(2, HistoryDao.getAllUwids().size());
        assertFalse(HistoryDao.exists("1003"));
    }
}

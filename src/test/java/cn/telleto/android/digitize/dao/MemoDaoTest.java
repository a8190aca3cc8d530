/*
 * Tests MemoDao over freshly created tables. Deleting words and categories keeps them as rows
 * marked for the next sync: words get stat 2 and categories stat 3. Those rows then vanish from
 * normal queries but are still returned by the unsynced and hidden queries. The random sort (type
 * 4) is checked to give one consistent order. mergeAccount is checked to move user "0"'s
 * categories and plan to a logged-in account. category() and word() build fixtures owned by AUTH
 * with the current time in seconds.
 */
package cn.telleto.android.digitize.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.telleto.android.digitize.memo.MemoCategory;
import cn.telleto.android.digitize.memo.MemoItem;
import cn.telleto.android.digitize.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemoDaoTest {

    /** Categories without a login belong to user "0". */
    private static final String AUTH = "0";

    @Before
    public void createTables() {
        DatabaseTool.initAllDatabases();
        DatabaseTool.createAllTables();
    }

    private static MemoCategory category(int id, String name, String table, int stat) {
        MemoCategory category = new MemoCategory();
        category.setCategoryId(id);
        category.setName(name);
        category.setAuth(AUTH);
        category.setVersion("0");
        category.setCreateTime(StringUtils.currentSeconds());
        category.setStat(stat);
        category.setTableName(table);
        return category;
    }

    private static MemoItem word(int categoryId, String uwid, String key, int stat) {
        MemoItem item = new MemoItem();
        item.setUwid(uwid);
        item.setKey(key);
        item.setDefinition("meaning of " + key);
        item.setStat(stat);
        item.setAuth(AUTH);
        item.setCategoryId(categoryId);
        item.setCreateTime(StringUtils.currentSeconds());
        item.setUpdateTime(StringUtils.currentSeconds());
        return item;
    }

    /** The words of a category sorted by word (sort type 2), without group rows. */
    private static List words(String table, int categoryId) {
        // getMemos returns null rather than an empty list when there is nothing to show, which the
        // delete test asserts.
        return MemoDao.getMemos(table, AUTH, categoryId, 2, false, false);
    }

    @Test
    public void syncedWordsAndCategoriesAreKeptMarkedForTheNextSync() {
        // The category id -2 and the table name "scb2" go together: every memo call for this
        // category names the same table.
        MemoDao.saveCategory(category(-2, "Work", "scb2", 0));
        MemoDao.addMemo(word(-2, "1001", "apple", 0), "scb2");

        // The list read back from the table is passed to deleteMemos, so the same item objects are
        // marked.
        MemoDao.deleteMemos(words("scb2", -2), "scb2");
        assertNull(words("scb2", -2));
        List unsynced = MemoDao.getUnsyncedMemos("scb2");
        assertEquals(1, unsynced.size());
        // A deleted word stays in the table with stat 2 and is listed by getUnsyncedMemos.
        assertEquals(2, ((MemoItem) unsynced.get(0)).getStat());

        // With both flags false the query omits deleted categories, so after this call it returns
        // null. With the first flag true the deleted category is still listed, with stat 3.
        MemoDao.deleteCategories(MemoDao.queryCategories(AUTH, false, false));
        assertNull(MemoDao.queryCategories(AUTH, false, false));
        List hidden = MemoDao.queryCategories(AUTH, true, false);
        assertEquals(1, hidden.size());
        assertEquals(3, ((MemoCategory) hidden.get(0)).getStat());
    }

    @Test
    public void aRandomSortKeepsOneOrderForTheWholeList() {
        MemoDao.saveCategory(category(-2, "Work", "scb2", 0));
        List<String> keys = new ArrayList<String>();
        for (int i = 0; i < 40; i++) {
            // "%02d" pads the index, giving "w00" to "w39", so string order equals insertion
            // order; the uwids run from "2000" to "2039".
            keys.add(String.format("w%02d", i));
            MemoDao.addMemo(word(-2, String.valueOf(2000 + i), keys.get(i), 0), "scb2");
        }
        List<String> sorted = new ArrayList<String>();
        // Sort type 4 is read with the same flags as words(). The test accepts only the ascending
        // order w00..w39 or its exact reverse.
        for (Object item : MemoDao.getMemos("scb2", AUTH, -2, 4, false, false)) {
            sorted.add(((MemoItem) item).getKey());
        }
        // by word or by meaning, which here give the same order, up or down
        if (!sorted.equals(keys)) {
            Collections.reverse(keys);
        }
        assertEquals(keys, sorted);
    }

    @Test
    public void anonymousBookAndPlanJoinTheAccountOnLogin() {
        // The anonymous user gets the default categories, a "Travel" category with stat 1, and
        // uwid "1001" in its plan before the merge.
        MemoDao.initDefaultCategories(AUTH);
        MemoDao.saveCategory(category(-3, "Travel", "scb3", 1));
        assertTrue(MemoDao.reviewWordWithTime(AUTH, "1001", 1));

        assertTrue(MemoDao.mergeAccount("42"));
        // After merging into "42", the plan word is counted under the account and none remains
        // under "0".
        assertEquals(1, MemoDao.countPlanUwids("42"));
        assertEquals(0, MemoDao.countPlanUwids(AUTH));
        assertTrue(MemoDao.existsCategoryName("42", "Travel"));
        // No category of user "0" remains, even with both flags true.
        assertNull(MemoDao.queryCategories(AUTH, true, true));
    }
}

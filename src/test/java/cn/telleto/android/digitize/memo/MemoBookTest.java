/*
 * Drives the vocabulary book screens without a login. Setup creates the tables, loads the
 * dictionary and builds the category tab, keeping its controller. The helpers do what a user
 * would: addCategory, addWordFromDetail, openWords and shownWords. Because Robolectric only
 * records started activities, each step builds the next screen from the intent taken from the
 * previous one. After each test, the memo and login databases are closed.
 */
package cn.telleto.android.digitize.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.telleto.android.digitize.activity.EditCatergloryActivity;
import cn.telleto.android.digitize.activity.EditWordActivity;
import cn.telleto.android.digitize.activity.MemoCategoryActivity;
import cn.telleto.android.digitize.activity.MemoWordActivity;
import cn.telleto.android.digitize.activity.WordDetailActivity;
import cn.telleto.android.digitize.dao.DatabaseTool;
import cn.telleto.android.digitize.dao.LoginDao;
import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The vocabulary book without a login: categories and their words, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class MemoBookTest {

    /**
     * Kept so openWords can pause and resume the tab later, as returning to it would.
     */
    private ActivityController<MemoCategoryActivity> tabScreen;
    private MemoCategoryActivity tab;

    @Before
    public void openTheTab() {
        // as StartActivity does before the tabs open
        DatabaseTool.createAllTables();
        // The dictionary must be loaded: addWordFromDetail reads each word's uwid from it.
        DictionaryManager.getInstance().load();
        tabScreen = Robolectric.buildActivity(MemoCategoryActivity.class).setup();
        tab = tabScreen.get();
    }

    /** Each test has its own files: the app's open databases are closed after it. */
    @After
    public void closeDatabases() {
        MemoDao.close();
        LoginDao.closeDatabase();
    }

    /** The add dialog of the tab (empty view or add row), with the name typed and confirmed. */
    static Dialog addCategory(MemoCategoryActivity tab, String name) {
        ListView list = (ListView) tab.findViewById(R.id.categoryListView);
        // When the list is shown, its add button sits in the adapter's last row. With no
        // categories the list is hidden and the empty view's button is used instead.
        if (list.getVisibility() == View.VISIBLE) {
            list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.addScbBtn02).performClick();
        } else {
            tab.findViewById(R.id.addScbBtn01).performClick();
        }
        // The latest dialog is the one the add button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_content_edittext)).setText(name);
        dialog.findViewById(R.id.sureBtn).performClick();
        return dialog;
    }

    static List<String> names(List categories) {
        List<String> names = new ArrayList<String>();
        // A null list of categories gives an empty list of names.
        for (int i = 0; categories != null && i < categories.size(); i++) {
            names.add(((MemoCategory) categories.get(i)).getName());
        }
        return names;
    }

    /** The position of the category of that name in a list. */
    static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only MemoCategory items are matched, so other rows such as headers are skipped; the
            // first category with that name wins.
            if (item instanceof MemoCategory && name.equals(((MemoCategory) item).getName())) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** The row of the list view's adapter at that position, as the list would show it. */
    static View row(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // The row is built fresh with no recycled view, the way the list itself would first
        // inflate it.
        return list.getAdapter().getView(position, null, list);
    }

    static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Idles and sleeps up to 200 times of 20 ms, about 4 seconds, then asserts, so a condition
        // that never holds fails here.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** From the word's detail: the add button's dialog, that category picked, confirmed. */
    static void addWordFromDetail(String word, String category) {
        String uwid = DictionaryManager.getInstance().getEntry(word).getUwid();
        Intent intent = new Intent().putExtra("search_key", word);
        WordDetailActivity detail = Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
        // The dialog is opened directly with the word's uwid rather than through a button on the
        // screen.
        detail.showAddWordDialog(uwid);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView picker = (ListView) dialog.findViewById(R.id.dialog_list);
        int position = position(picker, category);
        // The picked row's view is passed with its position as both position and id.
        picker.performItemClick(picker.getAdapter().getView(position, null, picker), position, position);
        dialog.findViewById(R.id.sureBtn).performClick();
    }

    /** Back on the tab, the category's row tapped: its word list. */
    static MemoWordActivity openWords(ActivityController<MemoCategoryActivity> tabScreen, String category) throws InterruptedException {
        // Pausing and resuming the tab mirrors coming back to it before its list is read.
        MemoCategoryActivity tab = tabScreen.pause().resume().get();
        ListView list = (ListView) tab.findViewById(R.id.categoryListView);
        int position = position(list, category);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The intent from the row click is taken off the queue and built into the word list
        // screen.
        final MemoWordActivity words = Robolectric.buildActivity(MemoWordActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        final ListView wordList = (ListView) words.findViewById(R.id.wordListView);
        // Rows may appear only after queued work runs; a finishing screen also ends the wait.
        runUntil(() -> wordList.getAdapter().getCount() > 0 || words.isFinishing());
        return words;
    }

    /** The keys of the words a word list shows, group rows left out. */
    static List<String> shownWords(MemoWordActivity words) {
        ListView list = (ListView) words.findViewById(R.id.wordListView);
        List<String> keys = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Group rows hide the word view, so only rows with it visible count as words.
            if (row.findViewById(R.id.wordBasicView).getVisibility() == View.VISIBLE) {
                keys.add(((TextView) row.findViewById(R.id.memoKeyView)).getText().toString());
            }
        }
        return keys;
    }

    @Test
    public void aCategoryIsAddedAndAnEmptyNameRefused() {
        assertEquals(View.VISIBLE, tab.findViewById(R.id.noCategoryView).getVisibility());
        // A name of only spaces is refused like an empty one: the toast shows, the dialog stays
        // open and nothing is saved.
        Dialog dialog = addCategory(tab, "   ");
        assertEquals(tab.getString(R.string.category_add_cateName_isNull), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(names(MemoDao.getAllCategories()).isEmpty());

        addCategory(tab, "Fruit");
        assertEquals(tab.getString(R.string.category_add_success), ShadowToast.getTextOfLatestToast());
        // Once a category exists, the empty view is gone and the category is in row 0.
        assertEquals(View.GONE, tab.findViewById(R.id.noCategoryView).getVisibility());
        TextView name = (TextView) row(tab, R.id.categoryListView, 0).findViewById(R.id.categoryNameTV);
        assertEquals("Fruit", name.getText().toString());
    }

    @Test
    public void aCategoryIsRenamedAndAnotherDeleted() {
        addCategory(tab, "Fruit");
        addCategory(tab, "Work");
        // The tab's right button opens the category edit screen, built from the recorded intent.
        tab.findViewById(R.id.right_btn).performClick();
        EditCatergloryActivity edit = Robolectric.buildActivity(EditCatergloryActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();

        row(edit, R.id.categoryEditListView, 0).findViewById(R.id.renameCategroy).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_content_edittext)).setText("Fruits");
        rename.findViewById(R.id.sureBtn).performClick();
        // The renamed category keeps its place before "Work".
        assertEquals(List.of("Fruits", "Work"), names(MemoDao.getAllCategories()));

        // The delete icon selects row 1 ("Work"), the delete button asks for confirmation, and the
        // confirm button performs it.
        row(edit, R.id.categoryEditListView, 1).findViewById(R.id.categoryDelte).performClick();
        edit.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertEquals(List.of("Fruits"), names(MemoDao.getAllCategories()));
    }

    @Test
    public void aWordAddedFromItsDetailIsShownInItsCategory() throws Exception {
        addCategory(tab, "Fruit");
        addCategory(tab, "Work");
        addWordFromDetail("apple", "Fruit");
        // The success toast follows confirming the category in the word's dialog.
        assertEquals(tab.getString(R.string.memo_addword_success), ShadowToast.getTextOfLatestToast());

        assertEquals(List.of("apple"), shownWords(openWords(tabScreen, "Fruit")));

        // added to the plan too, the word's dialog says so, and its header row picks no category
        WordDetailActivity detail = Robolectric.buildActivity(WordDetailActivity.class,
                new Intent().putExtra("search_key", "apple")).setup().get();
        detail.showAddWordDialog(DictionaryManager.getInstance().getEntry("apple").getUwid());
        ListView picker = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Position 0 of the picker is a header row rather than a category; once the word is in the
        // plan, it shows the in-plan text.
        View header = picker.getAdapter().getView(0, null, picker);
        assertEquals(tab.getString(R.string.word_is_in_plan),
                ((TextView) header.findViewById(R.id.word_status_text)).getText().toString());
        int defaultId = AppPreferences.getInstance().getDefaultCategoryId();
        // Clicking the header must leave the default category id unchanged.
        picker.performItemClick(header, 0, 0);
        assertEquals(defaultId, AppPreferences.getInstance().getDefaultCategoryId());
    }

    @Test
    public void aWordIsMovedToAnotherCategoryThenDeleted() throws Exception {
        addCategory(tab, "Fruit");
        addCategory(tab, "Work");
        addWordFromDetail("apple", "Fruit");
        addWordFromDetail("apply", "Fruit");

        MemoWordActivity fruit = openWords(tabScreen, "Fruit");
        fruit.findViewById(R.id.right_btn).performClick();
        EditWordActivity edit = Robolectric.buildActivity(EditWordActivity.class,
                shadowOf(fruit).getNextStartedActivity()).setup().get();
        // The edit list is expected in the same order as the shown words, so this index selects
        // apple's row there.
        int apple = shownWords(fruit).indexOf("apple");
        row(edit, R.id.wordEditListView, apple).findViewById(R.id.wordDelte).performClick();
        edit.findViewById(R.id.btn_recaterlory).performClick();
        Dialog move = ShadowDialog.getLatestDialog();
        ListView targets = (ListView) move.findViewById(R.id.dialog_list);
        // The first listed target is taken; the assertions below show it is "Work".
        targets.performItemClick(targets.getAdapter().getView(0, null, targets), 0, 0);
        move.findViewById(R.id.sureBtn).performClick();
        assertEquals(tab.getString(R.string.move_word_success), ShadowToast.getTextOfLatestToast());
        // Reopening "Fruit" runs the tab through pause and resume again, and only "apply" is left.
        assertEquals(List.of("apply"), shownWords(openWords(tabScreen, "Fruit")));

        MemoWordActivity work = openWords(tabScreen, "Work");
        assertEquals(List.of("apple"), shownWords(work));
        work.findViewById(R.id.right_btn).performClick();
        edit = Robolectric.buildActivity(EditWordActivity.class, shadowOf(work).getNextStartedActivity()).setup().get();
        row(edit, R.id.wordEditListView, 0).findViewById(R.id.wordDelte).performClick();
        edit.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertEquals(tab.getString(R.string.memo_delword_success), ShadowToast.getTextOfLatestToast());
        // After the delete, the edit list has no rows left.
        assertFalse(((ListView) edit.findViewById(R.id.wordEditListView)).getAdapter().getCount() > 0);
    }
}

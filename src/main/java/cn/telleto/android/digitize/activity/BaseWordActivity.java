/*
 * Shared base for screens that show dictionary words, turning a word id into saved memo entries.
 * showAddWordDialog is the entry point: it looks the word up through DictionaryManager and stops
 * early when DictionaryCache reports that the word needs purchase. Otherwise it either offers to
 * create a first category or lists the user's categories under a header showing whether the word
 * is already in the plan category. Dialog buttons hand their work to listener classes that receive
 * this activity, and addWordToMemo inserts one entry through MemoDao. DictionaryCache is shared
 * state: its unlock flag follows paidMode on each account reload, and its caches are cleared when
 * the activity is destroyed.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.dictionary.DictionaryCache;
import cn.telleto.android.digitize.dictionary.DictionaryEntry;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.memo.CategoryPickerAdapter;
import cn.telleto.android.digitize.memo.MemoCategory;
import cn.telleto.android.digitize.memo.MemoItem;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wordlist.WordListBuilder;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.List;

/**
 * 所有显示单词内容的基类
 */
public abstract class BaseWordActivity extends BaseCdbActivity {

    /**
     * Writes the word into the category's own table under the activity's uid, with no duplicate or
     * lookup checks.
     */
    static void addWordToCategory(BaseWordActivity activity, MemoCategory category, String word) {
        MemoDao.addUwidToTable(word, category.getTableName(), activity.uid);
    }

    /**
     * The word is resolved to a DictionaryEntry first, so a null category and an unknown word end
     * in the same failure toast. The duplicate check and the stored item both use the entry's uwid
     * rather than the word string passed in.
     */
    protected final void addWordToMemo(MemoCategory memo, final String word) {
        DictionaryEntry d = DictionaryManager.getInstance().getEntry(word);
        if (memo == null || d == null) {
            DialogUtil.getInstance().showToast(this, R.string.memo_addword_fail);
            return;
        }
        if (MemoDao.hasMemo(memo.getTableName(), d.getUwid())) {
            DialogUtil.getInstance().showToast(this, R.string.memo_addword_repeat);
            return;
        }

        MemoItem memoItem = new MemoItem();
        memoItem.setUwid(d.getUwid());

        // Only non-empty dictionary fields are copied, so a blank headword, meaning or phonetic
        // leaves that MemoItem field at its default.
        if (!StringUtils.isEmpty(d.getHeadword())) {
            memoItem.setKey(d.getHeadword());
        }
        if (!StringUtils.isEmpty(d.getMeaning())) {
            memoItem.setDefinition(d.getMeaning());
        }
        if (!StringUtils.isEmpty(d.getDisplayPhonetic())) {
            memoItem.setPronunciation(d.getDisplayPhonetic());
        }

        memoItem.setStat(1);
        memoItem.setCreateTime(StringUtils.currentSeconds());
        // A new item gets identical create and update times, taken from one call to
        // currentSeconds.
        memoItem.setUpdateTime(memoItem.getCreateTime());
        memoItem.setStat(1);
        memoItem.setLevel(d.getPriority());

        memoItem.setAuth(memo.getAuth());
        memoItem.setCategoryId(memo.getCategoryId());

        boolean success = MemoDao.addMemo(memoItem, memo.getTableName());
        // After a successful insert the word is also passed to addWordToPlan, which marks it as a
        // favorite in DictionaryCache; a failed insert skips that step.
        if (success) {
            addWordToPlan(memoItem.getUwid());
            DialogUtil.getInstance().showToast(this, R.string.memo_addword_success);
        } else {
            DialogUtil.getInstance().showToast(this, R.string.memo_addword_fail);
        }
    }

    /**
     * Returns true when the word requires purchase, and in that case records no access. Otherwise
     * it calls accessWord with the level and returns false, so callers treat true as blocked.
     */
    public static boolean addWordIfAbsent(String word, int level) {
        boolean insertable = DictionaryCache.requiresPurchase(word);
        if (!insertable) {
            DictionaryCache.accessWord(word, level);
        }
        return insertable;
    }

    public void addWordToPlan(String word) {
        DictionaryCache.addFavorite(word);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared dictionary caches before the base teardown runs.
        DictionaryCache.clearCaches();
        super.onDestroy();
    }

    @Override
    public final void reloadAccount() {
        super.reloadAccount();
        // Runs after the base reload, so the cache gets paidMode as it stands once that reload has
        // finished.
        DictionaryCache.setUnlockedAll(paidMode);
    }

    public final void showAddWordDialog(final String uwid) {
        if (StringUtils.isEmpty(uwid)) {
            DialogUtil.getInstance().showToast(this, R.string.memo_addword_fail);
            return;
        }
        DictionaryEntry d = DictionaryManager.getInstance().getEntry(uwid);
        if (d == null) {
            DialogUtil.getInstance().showToast(this, R.string.memo_addword_fail);
            return;
        }
        // A word that requires purchase opens its detail view instead of any dialog.
        if (addWordIfAbsent(d.getUwid(), 1)) {
            openWordDetail(d.getWord(), false, false);
            return;
        }
        // With a uid, only that user's categories are queried; without one, every category is
        // used.
        List<MemoCategory> data = null;
        if (!StringUtils.isEmpty(uid)) {
            data = MemoDao.queryCategories(uid, false, false);
        } else {
            data = MemoDao.getAllCategories();
        }
        // With no categories, a create-category dialog is shown instead; its OK listener gets the
        // text field, the uwid and the dialog.
        if (data == null || data.size() == 0) { // 未建立生词本
            StatisticsManager.getInstance().recordEvent("d3");
            final Dialog dialog = new Dialog(this, R.style.MyDialog);
            View layout = View.inflate(this, R.layout.dialog_edittext, null);
            final EditText et = (EditText) layout.findViewById(R.id.dialog_content_edittext);
            final TextView title = (TextView) layout.findViewById(R.id.dialog_title_text);
            et.setSelectAllOnFocus(true);
            et.setHint(R.string.create_word);
            title.setText(R.string.memo_category_add);
            Button buttonOK = (Button) layout.findViewById(R.id.sureBtn);
            buttonOK.setOnClickListener(new CategoryAddClickListener(this, et, uwid, dialog));
            Button buttonCancel = (Button) layout.findViewById(R.id.cancelBtn);
            buttonCancel.setOnClickListener(new CancelDialogListener(this, dialog));
            dialog.setContentView(layout);
            dialog.show();
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        View layout = View.inflate(this, R.layout.dialog_list, null);
        TextView title = (TextView) layout.findViewById(R.id.dialog_title_text);
        title.setText(getString(R.string.memo_addword));
        // getOrCreatePlan guarantees there is a plan table to test, and membership is checked with
        // the uwid argument.
        MemoCategory planCategory = WordListBuilder.getOrCreatePlan(uid);
        boolean isInPlan = MemoDao.hasMemo(planCategory.getTableName(), uwid);
        View headView = View.inflate(this, R.layout.dialog_list_headview, null);
        Button isInWordPlan = (Button) headView.findViewById(R.id.is_in_word_plan);
        TextView wordStatus = (TextView) headView.findViewById(R.id.word_status_text);
        // The header button starts selected in both branches. Only a word not yet in the plan gets
        // a header toggle listener, so a word already in the plan cannot be unselected here.
        if (isInPlan) {
            isInWordPlan.setSelected(isInPlan);
            wordStatus.setText(R.string.word_is_in_plan);
        } else {
            isInWordPlan.setSelected(true);
            wordStatus.setText(R.string.word_not_in_plan);
            headView.setOnClickListener(new BaseWordToggleListener(this, isInWordPlan));
        }
        ListView lv = (ListView) layout.findViewById(R.id.dialog_list);
        final CategoryPickerAdapter adapter = new CategoryPickerAdapter(this);
        // ListView requires headers to be added before setAdapter on older platform versions, and
        // the header counts as position 0 in item clicks.
        lv.addHeaderView(headView);
        lv.setAdapter(adapter);
        adapter.enableExistMark();
        adapter.setFilterKey(d.getUwid());
        adapter.setCategories(data);
        lv.setOnItemClickListener(new BaseWordItemClickListener(this, adapter));

        Button buttonOK = (Button) layout.findViewById(R.id.sureBtn);
        // The save listener receives both the plan state captured when the dialog opened and the
        // live header button, along with the plan category.
        buttonOK.setOnClickListener(new WordSaveClickListener(this, dialog, adapter, d, isInPlan, isInWordPlan, planCategory));
        Button buttonCancel = (Button) layout.findViewById(R.id.cancelBtn);
        buttonCancel.setOnClickListener(new DismissDialogListener(this, dialog));
        dialog.setContentView(layout);
        dialog.show();
    }

}

/*
 * Confirm button of the save-word dialog. It closes the dialog and adds the word's uwid to the
 * category picked in the CategoryPickerAdapter. When the word is not known and the toggle button
 * is selected, it also adds the word to the given plan category.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import cn.telleto.android.digitize.dictionary.DictionaryEntry;
import cn.telleto.android.digitize.memo.CategoryPickerAdapter;
import cn.telleto.android.digitize.memo.MemoCategory;

final class WordSaveClickListener implements android.view.View.OnClickListener {
	final BaseWordActivity activity;
	final CategoryPickerAdapter memo;
	final Dialog dialog;
	final boolean known;
	final DictionaryEntry word;
	final Button button;
	final MemoCategory plan;
	WordSaveClickListener(BaseWordActivity activity,
		Dialog dialog, CategoryPickerAdapter memo, DictionaryEntry word, boolean known, Button button, MemoCategory plan) {
		this.activity = activity;
		this.dialog = dialog;
		this.memo = memo;
		this.word = word;
		this.button = button;
		this.known = known;
		this.plan = plan;
	}
	
	@Override
	public void onClick(View v) {
		// Dismissing comes first, so the dialog closes even if a later save call throws.
		dialog.dismiss();
		MemoCategory category = memo.getSelectedCategory();
		activity.addWordToMemo(category, word.getUwid());
		// The button's selected state is read at click time, so a toggle made after the listener
		// was built still counts.
		if (!known && button.isSelected()) {
			BaseWordActivity.addWordToCategory(activity, plan, word.getUwid());
		}
	}
}

/*
 * Looks up the word the user picks from a list dialog, then closes the dialog.
 */
package cn.telleto.android.digitize.activity;

import android.content.DialogInterface;

final class WordDetailChoiceListener implements DialogInterface.OnClickListener {

	final private WordDetailActivity activity;
	final private String[] items;

	WordDetailChoiceListener(WordDetailActivity activity, String[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A which outside the array, such as the negative values dialog buttons pass, only closes
		// the dialog.
		if (which < 0 || which >= items.length) {
			dialog.dismiss();
			return;
		}
		String word = items[which];
		activity.findWord(word, WordDetailActivity.TITLE_MODE_NORMAL);
		dialog.dismiss();
	}
}

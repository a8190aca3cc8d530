/*
 * Starts a lookup of the search box text when Enter or the D-pad centre key is released.
 */
package cn.telleto.android.digitize.activity;

import android.view.KeyEvent;
import android.view.View;

final class WordDetailKeyListener implements View.OnKeyListener {

	final private WordDetailActivity activity;

	WordDetailKeyListener(WordDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only ACTION_UP counts, so one key press triggers one lookup rather than two.
		if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
			String word = activity.searchText.getText().toString();
			activity.findWord(word, WordDetailActivity.TITLE_MODE_NORMAL);
		}
		// Returning false lets the key still reach the view's default handling.
		return false;
	}
}

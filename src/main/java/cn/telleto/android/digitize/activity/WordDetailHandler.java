/*
 * Receives message 1 from the page-change listener with the word of the settled page, records
 * event a29, and looks the word up in back-title mode.
 */
package cn.telleto.android.digitize.activity;

import android.os.Handler;
import android.os.Message;

import cn.telleto.android.digitize.statistics.StatisticsManager;

final class WordDetailHandler extends Handler {

	final private WordDetailActivity activity;

	WordDetailHandler(WordDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// String.valueOf turns a null obj into "null" instead of throwing.
			String word = String.valueOf(msg.obj);
			StatisticsManager.getInstance().recordEvent("a29");
			activity.findWord(word, WordDetailActivity.TITLE_MODE_BACK);
			break;
		}
	}
}

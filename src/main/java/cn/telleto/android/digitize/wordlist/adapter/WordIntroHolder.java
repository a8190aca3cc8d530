/*
 * Holds the word, definition, favorite and familiarity views of one word_intro_item row, kept as
 * the row's tag by IntroAdapter.
 */
package cn.telleto.android.digitize.wordlist.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class WordIntroHolder {
	public TextView word;

	public TextView intro;

	public ImageView status;

	public ImageView familiar;

	final IntroAdapter owner;

	WordIntroHolder( IntroAdapter adapter ) {
		this.owner = adapter;
	}

}

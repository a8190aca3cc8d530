/*
 * Caches one word_plan_item row's head, header text, body and word-row views for WordPlanAdapter,
 * so lookups happen only when the row is inflated.
 */
package cn.telleto.android.digitize.wordlist.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class WordPlanHolder {

	View head;

	TextView headText;

	View body;

	public TextView word;

	public TextView intro;

	public ImageView level;

	public ImageView star;
	
	public ImageView familiar;
	
	final WordPlanAdapter adapter;
	
	WordPlanHolder(WordPlanAdapter adapter){
		this.adapter = adapter;
	}

}

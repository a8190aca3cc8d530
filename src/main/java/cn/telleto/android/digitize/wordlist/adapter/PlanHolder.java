/*
 * Caches the child views of one word_plan_item row for WordProgressAdapter; they are filled once
 * at inflation and read back from the view tag on reuse.
 */
package cn.telleto.android.digitize.wordlist.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class PlanHolder {

	View head;

	TextView headText;

	View body;

	public TextView word;

	public TextView intro;

	public ImageView level;

	public ImageView star;

	public ImageView familiar;

	final WordProgressAdapter adapter;

	PlanHolder( WordProgressAdapter adapter ) {
		this.adapter = adapter;
	}

}

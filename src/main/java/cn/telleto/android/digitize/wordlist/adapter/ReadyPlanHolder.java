/*
 * Caches the child views of one word_ready_plan_item row for WordReadyPlanAdapter; they are filled
 * at inflation and read back from the view tag when the row is reused.
 */
package cn.telleto.android.digitize.wordlist.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ReadyPlanHolder {

	public View head;

	public TextView headText;

	public View body;

	public View pronounce;
	
	public TextView word;
	
	public ImageView level;
	
	public ImageView familiar;
	
	final WordReadyPlanAdapter owner;
	
	ReadyPlanHolder( WordReadyPlanAdapter adapter ) {
		this.owner = adapter;
	}
}

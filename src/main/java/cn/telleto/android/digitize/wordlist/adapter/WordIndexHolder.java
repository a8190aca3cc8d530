/*
 * Holds one index row's text, divider and arrow views, so WordIndexAdapter finds them only once
 * per inflated row.
 */
package cn.telleto.android.digitize.wordlist.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class WordIndexHolder {

	public TextView text;
	
	public ImageView line;
	
	public ImageView arrow;
	
	final WordIndexAdapter owner;
	
	WordIndexHolder( WordIndexAdapter adapter ) {
		this.owner = adapter;
	}
}

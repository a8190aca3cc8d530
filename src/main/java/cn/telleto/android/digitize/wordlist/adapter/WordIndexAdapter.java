/*
 * Shows a list of index strings in upper case and marks one of them as selected. setItems replaces
 * the list and the selected position together, then refreshes. Each bind styles its row either as
 * the selected entry, with highlighted text and an arrow, or as a normal entry with a divider
 * line.
 */
package cn.telleto.android.digitize.wordlist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.List;

public final class WordIndexAdapter extends BaseAdapter {
	private Context context;

	private List words = null;

	/**
	 * Position of the highlighted entry; a value outside 0 to size-1 leaves every row in normal
	 * style.
	 */
	private int selected = 0;

	public WordIndexAdapter( Context context ) {
		this.context = context;
	}

	public final void setItems( List words , int selected ) {
		this.words = words;
		this.selected = selected;
		notifyDataSetChanged();
	}

	public final int getCount() {
		return this.words != null ? this.words.size() : 0;
	}

	public final Object getItem( int paramInt ) {
		return null;
	}

	public final long getItemId( int paramInt ) {
		return paramInt;
	}

	public final View getView( int paramInt , View convertView , ViewGroup paramViewGroup ) {
		WordIndexHolder holder;
		if ( convertView == null ) {
			convertView = View.inflate( context , R.layout.word_index_item , null );
			holder = new WordIndexHolder( this );
			holder.text = (TextView) convertView.findViewById( R.id.index_text );
			holder.line = (ImageView) convertView.findViewById( R.id.index_line );
			holder.arrow = (ImageView) convertView.findViewById( R.id.index_arrow );
			convertView.setTag( holder );
		}
		else
			holder = (WordIndexHolder) convertView.getTag();

		// Entries are cast to String, so the list must hold only strings.
		holder.text.setText( ( (String) words.get( paramInt ) ).toUpperCase() );

		// Both branches reset the background, the text style and both icons, because a recycled
		// row may come from a row that had the other style.
		if ( paramInt == selected ) {
			holder.text.setBackgroundResource( R.drawable.word_index_text_bg );
			holder.text.setTextAppearance( context , R.style.word_index_selected_style );
			holder.line.setVisibility( ImageView.GONE );
			holder.arrow.setVisibility( ImageView.VISIBLE );
			holder.arrow.setBackgroundResource( R.drawable.word_index_arrow );
			
		}
		else {
			holder.text.setBackgroundResource( R.drawable.word_index_normal );
			holder.text.setTextAppearance( context , R.style.word_index_normal_style );
			// INVISIBLE rather than GONE keeps the arrow's space in the layout.
			holder.arrow.setVisibility( ImageView.INVISIBLE );
			holder.line.setVisibility( ImageView.VISIBLE );
		}
		// the divider above the selected entry stays visible
		if(paramInt==selected-1)
			holder.line.setVisibility( ImageView.VISIBLE );
		return convertView;
	}

}

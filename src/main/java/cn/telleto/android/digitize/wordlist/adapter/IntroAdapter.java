/*
 * Binds a WordPager's entries to list rows, one inflated word_intro_item per row, and reuses views
 * through a WordIntroHolder stored as the view tag. setList swaps the source and refreshes the
 * list. getCount and getItem read through to the pager and return 0 and null while no list is set.
 * Each bind asks DictionaryCache for the favorite, unlocked and frequency state of the word's
 * uwid, so these values are read on every bind and not kept here.
 */
package cn.telleto.android.digitize.wordlist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telleto.android.digitize.dictionary.DictionaryCache;
import cn.telleto.android.digitize.memo.MemoItem;
import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.digitize.wordlist.WordPager;

public final class IntroAdapter extends BaseAdapter {
	private Context context = null;

	private WordPager list = null;

	private View.OnClickListener clickListener = null;

	public IntroAdapter( Context context , View.OnClickListener listener ) {
		this.context = context;
		this.clickListener = listener;
	}

	public final void setList( WordPager list ) {
		this.list = list;
		notifyDataSetChanged();
	}

	public final int getCount() {
		return list != null ? list.getCount() : 0;
	}

	public final Object getItem( int position ) {
		return list != null ? list.getWord( position ) : null;
	}

	/**
	 * The position doubles as the id, so ids shift whenever the list content changes.
	 */
	public final long getItemId( int paramInt ) {
		return paramInt;
	}

	public final View getView( int paramInt , View convertView , ViewGroup paramViewGroup ) {
		WordIntroHolder holder;
		if ( convertView == null ) {
			convertView = View.inflate( context , R.layout.word_intro_item , null );
			// Views are looked up once per inflated row and kept in the holder, so recycled rows
			// skip findViewById.
			holder = new WordIntroHolder( this );
			holder.word = (TextView) convertView.findViewById( R.id.text_word );
			holder.intro = (TextView) convertView.findViewById( R.id.text_intro );
			holder.status = (ImageView) convertView.findViewById( R.id.text_status );
			holder.familiar = (ImageView) convertView.findViewById( R.id.text_familiar );
			convertView.setTag( holder );
		}
		else {
			holder = (WordIntroHolder) convertView.getTag();
		}

		final MemoItem item = (MemoItem) getItem( paramInt );
		if ( item != null ) {
			boolean favorite = DictionaryCache.isFavorite( item.getUwid() );
			// The row position goes on the favorite icon so that the single click listener shared
			// by all rows can tell which entry was tapped.
			holder.status.setTag( Integer.valueOf( paramInt ) );
			holder.status.setOnClickListener( clickListener );
			holder.status.setSelected( favorite );
			holder.word.setText( item.getKey() );
			// A locked word gets an empty string rather than no call at all, so a recycled row
			// cannot keep another word's definition.
			if ( DictionaryCache.isUnlocked( item.getUwid() ) )
				holder.intro.setText( item.getDefinition() );
			else
				holder.intro.setText( "" );
			// The frequency is written into the item and then read back by the switch. Only 1 to 5
			// pick a drawable, so a frequency of 3 gives familiar03. Any other value sets none,
			// and the row keeps its previous background.
			item.setFamiliar( DictionaryCache.getFrequency( item.getUwid() ) );
			switch ( item.getFamiliar() ) {
				case 1:
					holder.familiar.setBackgroundResource( R.drawable.familiar01 );
					break;
				case 2:
					holder.familiar.setBackgroundResource( R.drawable.familiar02 );
					break;
				case 3:
					holder.familiar.setBackgroundResource( R.drawable.familiar03 );
					break;
				case 4:
					holder.familiar.setBackgroundResource( R.drawable.familiar04 );
					break;
				case 5:
					holder.familiar.setBackgroundResource( R.drawable.familiar05 );
					break;
			}
		}
		return convertView;
	}
}

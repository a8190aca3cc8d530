/*
 * Lists a FilteredWordList whose items are either group headers or words, using a
 * word_ready_plan_item layout with a head section and a body section. Word rows show the key, a
 * pronounce button, and familiarity and review-count icons, but no definition. setPlan stores the
 * plan together with its status map, which supplies the familiarity level for each uwid. The click
 * listener is attached only to the pronounce button.
 */
package cn.telleto.android.digitize.wordlist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telleto.android.digitize.memo.MemoItem;
import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.digitize.wordlist.FilteredWordList;

import java.util.Map;

public final class WordReadyPlanAdapter extends BaseAdapter {
	private Context context = null;

	private FilteredWordList plan = null;

	/**
	 * Shared by the pronounce button of every row, which passes its uwid through the button's tag.
	 */
	private View.OnClickListener clickListener;
	
	/**
	 * Raw map from uwid to an Integer level, taken from the plan in setPlan.
	 */
	private Map levels = null;

	public WordReadyPlanAdapter( Context context , View.OnClickListener clicker ) {
		this.context = context;
		clickListener = clicker;
	}

	/**
	 * plan must not be null, because its status map is read here. The map gives familiarity levels
	 * keyed by uwid.
	 */
	public final void setPlan( FilteredWordList plan ) {
		this.plan = plan;
		this.levels = plan.getStatusMap();
		this.notifyDataSetChanged();
	}

	public final int getCount() {
		return this.plan != null ? this.plan.size() : 0;
	}

	public final Object getItem( int paramInt ) {
		return this.plan != null ? this.plan.getItem( paramInt ) : null;
	}

	public final long getItemId( int paramInt ) {
		return paramInt;
	}

	public final View getView( int paramInt , View convertView , ViewGroup paramViewGroup ) {
		ReadyPlanHolder holder;

		if ( convertView == null ) {
			// Views are found once when a row is inflated and kept in a ReadyPlanHolder as the
			// tag, so reused rows skip the lookups.
			convertView = View.inflate( this.context , R.layout.word_ready_plan_item , null );
			holder = new ReadyPlanHolder( this );
			holder.head = convertView.findViewById( R.id.word_plan_item_head );
			holder.headText = (TextView) convertView.findViewById( R.id.word_plan_head_text );
			holder.body = convertView.findViewById( R.id.word_plan_item_body );
			holder.pronounce = convertView.findViewById( R.id.pronouce_image );
			holder.word = (TextView) convertView.findViewById( R.id.text_word );
			holder.level = (ImageView) convertView.findViewById( R.id.img_level );
			holder.familiar = (ImageView) convertView.findViewById( R.id.text_familiar );
			convertView.setTag( holder );
		}
		else {
			holder = (ReadyPlanHolder) convertView.getTag();
		}
		MemoItem localMemoItem = (MemoItem) getItem( paramInt );
		if ( localMemoItem != null ) {
			if ( localMemoItem.isGroup() ) {
				// 0 is View.VISIBLE and 8 is View.GONE, so a group shows only its head text. Both
				// sections are set every time because a recycled row may have held a word.
				holder.head.setVisibility( 0 );
				holder.body.setVisibility( 8 );
				holder.headText.setText( localMemoItem.getContent() );
			}
			else {
				holder.head.setVisibility( 8 );
				holder.body.setVisibility( 0 );
				holder.word.setText( localMemoItem.getKey() );
				// Here the tag holds the uwid rather than the position, so the listener
				// receives the uwid directly.
				holder.pronounce.setTag( localMemoItem.getUwid() );
				holder.pronounce.setOnClickListener( clickListener );
				// A missing uwid or an absent map falls back to level 1, while a map entry of 5
				// gives familiar05. The value is cast to Integer, so any other type throws here.
				if(levels != null && levels.containsKey( localMemoItem.getUwid() )){
					localMemoItem.setFamiliar( ((Integer)levels.get( localMemoItem.getUwid() )).intValue() );
				}else
					localMemoItem.setFamiliar( 1 );
				
				
				switch ( localMemoItem.getFamiliar() ) {
					case 1: {
						holder.familiar.setBackgroundResource( R.drawable.familiar01);
						break;
					}
					case 2: {
						holder.familiar.setBackgroundResource( R.drawable.familiar02);
						break;
					}
					case 3: {
						holder.familiar.setBackgroundResource( R.drawable.familiar03);
						break;
					}
					case 4: {
						holder.familiar.setBackgroundResource( R.drawable.familiar04);
						break;
					}
					case 5: {
						holder.familiar.setBackgroundResource( R.drawable.familiar05);
						break;
					}
				}
				
				// Review counts 1 to 5 choose word_star1 to word_star5. Other counts set no image,
				// leaving the one a reused row already had.
				switch(localMemoItem.getReviewCount()) {
					case 1: {
						holder.level.setBackgroundResource( R.drawable.word_star1 );
						break;
					}
					case 2: {
						holder.level.setBackgroundResource( R.drawable.word_star2 );
						break;
					}
					case 3: {
						holder.level.setBackgroundResource( R.drawable.word_star3 );
						break;
					}
					case 4: {
						holder.level.setBackgroundResource( R.drawable.word_star4 );
						break;
					}
					case 5: {
						holder.level.setBackgroundResource( R.drawable.word_star5 );
						break;
					}
				}
				
			}
		}
		return convertView;
	}
}

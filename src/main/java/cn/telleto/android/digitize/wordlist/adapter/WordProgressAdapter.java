/*
 * Lists the words of a PagedWordList with the same word_plan_item layout that WordPlanAdapter
 * uses, but every row is a word row and the head section is always hidden. The star's marked state
 * comes from the list by position. The definition is shown only when DictionaryCache reports the
 * uwid unlocked. setPlan with null empties the list, since getCount and getItem check the plan
 * first.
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
import cn.telleto.android.digitize.wordlist.PagedWordList;

public final class WordProgressAdapter extends BaseAdapter {
	private Context context;

	private PagedWordList plan;

	private View.OnClickListener clickListener;

	public WordProgressAdapter( Context paramActivity , View.OnClickListener paramOnClickListener ) {
		this.context = null;
		this.plan = null;
		this.context = paramActivity;
		this.clickListener = paramOnClickListener;
	}

	public final void setPlan( PagedWordList paramPagedWordList ) {
		this.plan = paramPagedWordList;
		notifyDataSetChanged();
	}

	public final int getCount() {
		return this.plan != null ? this.plan.size() : 0;
	}

	/**
	 * Reads through PagedWordList.getWord and returns null while no plan is set.
	 */
	public final Object getItem( int paramInt ) {
		return this.plan != null ? this.plan.getWord( paramInt ) : null;
	}

	public final long getItemId( int paramInt ) {
		return paramInt;
	}

	public final View getView( int paramInt , View convertView , ViewGroup paramViewGroup ) {
		PlanHolder holder;

		if ( convertView == null ) {
			convertView = View.inflate( this.context , R.layout.word_plan_item , null );
			holder = new PlanHolder( this );
			holder.head = convertView.findViewById( R.id.word_plan_item_head );
			holder.headText = (TextView) convertView.findViewById( R.id.word_plan_head_text );
			holder.body = convertView.findViewById( R.id.word_plan_item_body );
			holder.word = (TextView) convertView.findViewById( R.id.text_word );
			holder.intro = (TextView) convertView.findViewById( R.id.text_intro );
			holder.level = (ImageView) convertView.findViewById( R.id.img_level );
			holder.star = (ImageView) convertView.findViewById( R.id.img_is_plan );
			holder.familiar = (ImageView) convertView.findViewById( R.id.text_familiar );
			convertView.setTag( holder );
		}
		else {
			holder = (PlanHolder) convertView.getTag();
		}
		MemoItem localMemoItem = (MemoItem) getItem( paramInt );
		if ( localMemoItem != null ) {
			// 8 and 0 are View.GONE and View.VISIBLE. The head is hidden and the body shown on
			// every bind, since the shared layout also carries a group header.
			holder.head.setVisibility( 8 );
			holder.body.setVisibility( 0 );
			holder.star.setOnClickListener( this.clickListener );
			// The position tag tells the shared click listener which row's star was tapped, and
			// isMarked is asked by that same position, so the tag and the shown state refer to the
			// same entry.
			holder.star.setTag( Integer.valueOf( paramInt ) );
			holder.star.setSelected( this.plan.isMarked( paramInt ) );
			holder.word.setText( localMemoItem.getKey() );
			// A locked word clears the definition, so a recycled row cannot show the previous
			// word's text.
			if ( DictionaryCache.isUnlocked( localMemoItem.getUwid() ) )
				holder.intro.setText( localMemoItem.getDefinition() );
			else {
				holder.intro.setText( "" );
			}
			switch ( this.plan.getPageSize() ) {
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

			// Review counts 1 to 5 select word_star1 to word_star5, so a count of 2 gives
			// word_star2; other counts set no image.
			switch ( localMemoItem.getReviewCount() ) {
				case 1:
					holder.level.setBackgroundResource( R.drawable.word_star1 );
					break;
				case 2:
					holder.level.setBackgroundResource( R.drawable.word_star2 );
					break;
				case 3:
					holder.level.setBackgroundResource( R.drawable.word_star3 );
					break;
				case 4:
					holder.level.setBackgroundResource( R.drawable.word_star4 );
					break;
				case 5:
					holder.level.setBackgroundResource( R.drawable.word_star5 );
					break;
			}
		}
		return convertView;
	}
}

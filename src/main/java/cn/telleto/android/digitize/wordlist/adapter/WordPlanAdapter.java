/*
 * Lists a WordList in which some items are group headers and the rest are words, using one
 * word_plan_item layout that holds both a head and a body section. setPlan takes the plan and its
 * status map together. getView then shows either the head with the group text, or the body with
 * the word, its definition if unlocked, a star for memorized state, and familiarity and
 * review-count icons. Familiarity comes from the status map, not from DictionaryCache.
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
import cn.telleto.android.digitize.wordlist.WordList;

import java.util.Map;

public final class WordPlanAdapter extends BaseAdapter {

	private Context context = null;

	private WordList plan = null;

	/**
	 * Raw map from uwid to an Integer familiarity level, taken from the plan in setPlan and read
	 * on every bind.
	 */
	private Map levels = null;

	private View.OnClickListener clickListener;

	public WordPlanAdapter( Context context , View.OnClickListener cl ) {
		this.context = context;
		clickListener = cl;
	}

	/**
	 * plan must not be null, because its status map is read here. The map gives familiarity levels
	 * keyed by uwid.
	 */
	public final void setPlan( WordList plan ) {
		this.plan = plan;
		this.levels = plan.getStatusMap();
		this.notifyDataSetChanged();
	}

	public final int getCount() {
		return this.plan != null ? this.plan.size() : 0;
	}

	public final Object getItem( int position ) {
		return this.plan != null ? this.plan.getItem( position ) : null;
	}

	public final long getItemId( int position ) {
		return (long) position;
	}

	public final View getView( int position , View convertView , ViewGroup parent ) {
		WordPlanHolder holder;
		if(convertView == null) {
			convertView = View.inflate( this.context , R.layout.word_plan_item , null);
			holder = new WordPlanHolder( this );
			holder.head = convertView.findViewById( R.id.word_plan_item_head );
			holder.headText = (TextView) convertView.findViewById( R.id.word_plan_head_text );
			holder.body = convertView.findViewById( R.id.word_plan_item_body );
			holder.word = (TextView) convertView.findViewById( R.id.text_word );
			holder.intro = (TextView) convertView.findViewById( R.id.text_intro );
			holder.level = (ImageView) convertView.findViewById( R.id.img_level );
			holder.star = (ImageView) convertView.findViewById( R.id.img_is_plan );
			holder.familiar = (ImageView) convertView.findViewById( R.id.text_familiar );
			convertView.setTag( holder );
		} else {
			holder = (WordPlanHolder) convertView.getTag();
		}

		MemoItem item = (MemoItem) this.getItem( position );
		if(item != null) {
			// Both branches set the visibility of head and body, because a recycled row may have
			// shown the other kind of item.
			if(item.isGroup()) {
				holder.head.setVisibility( View.VISIBLE );
				holder.body.setVisibility( View.GONE );
				holder.headText.setText( item.getContent() );
			} else {
				holder.head.setVisibility( View.GONE );
				holder.body.setVisibility( View.VISIBLE );
				// The position tag lets the one shared listener know which row's star was tapped.
				// The star's selected state shows whether the plan counts the item as memorized.
				holder.star.setOnClickListener( clickListener );
				holder.star.setTag( Integer.valueOf( position ) );
				holder.star.setSelected( plan.isMemorized( item ) );
				holder.word.setText( item.getKey() );

				if(DictionaryCache.isUnlocked( item.getUwid() )) {
					holder.intro.setText( item.getDefinition() );
				} else {
					holder.intro.setText( "" );
				}

				// A uwid missing from the map, or no map at all, counts as level 1, while a map
				// entry of 4 selects familiar04. Values must be Integer or the cast throws.
				if(this.levels != null && this.levels.containsKey( item.getUwid() )) {
					item.setFamiliar( ((Integer) this.levels.get( item.getUwid() )).intValue() );
				} else {
					item.setFamiliar( 1 );
				}

				switch(item.getFamiliar()) {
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

				// Review counts 1 to 5 pick word_star1 to word_star5. A count of 0 or above 5 sets
				// nothing, so a reused row keeps its previous star image.
				switch(item.getReviewCount()) {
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

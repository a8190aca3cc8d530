/*
 * Feeds a ViewPager one page per drawable in the given array, each inflated from a layout holding
 * a page image and an entry image. When the enter button is switched on, only the last page shows
 * the entry image, lifted by bottom padding and wired to a GuidanceClickListener that leaves for
 * the main tabs. Pages are added to and removed from the pager directly, and no pager state is
 * saved or restored.
 */
package cn.telleto.android.digitize.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import cn.telleto.android.digitize.wjs_sc32.R;

public class UserGuidanceAdapter extends PagerAdapter {
    private Drawable[] pages = null;

	private boolean showEnterButton = false;
	
    /**
     * Package-visible so GuidanceClickListener can start the next activity and finish this one.
     */
    Activity activity;

    public UserGuidanceAdapter(Drawable[] pages, Activity activity){
        this.pages = pages;
        this.activity = activity;
    }
    
    /**
     * Read each time a page is instantiated, so set it before the pager builds the last page;
     * pages already built keep what they had.
     */
    public final void setShowEnterButton(boolean showEnterButton) {
		this.showEnterButton = showEnterButton;
	}

	@Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        // The page array must not be null; an empty array yields no pages.
        return pages.length;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        
    	View view = activity.getLayoutInflater().inflate(R.layout.page, null);
    	ImageView pageImageView = (ImageView) view.findViewById(R.id.imageId);
    	
    	ImageView entryView = (ImageView) view.findViewById(R.id.entryMainView);
    	
    	pageImageView.setImageDrawable(pages[position]);

        // For 4 pages only position 3 gets the entry image; every other page hides it with GONE.
        if (showEnterButton && position == getCount() - 1) {

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Bottom padding is a fifth of the screen height, e.g. a 1920-pixel display gives 384
            // pixels.
            entryView.setPadding(0, 0, 0, dm.heightPixels / 5);
        	entryView.setVisibility(View.VISIBLE);
        	entryView.setOnClickListener(new GuidanceClickListener(this));
            
        } else {
        	entryView.setVisibility(View.GONE);
        }
        

        ((ViewPager) container).addView(view, 0);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}

package cn.telleto.android.digitize.activity;

import android.os.Message;
import android.support.v4.view.ViewPager;

/**
 * Looks up a page's word once a swipe has settled on it.
 */
final class WordDetailPageChangeListener implements ViewPager.OnPageChangeListener {

	final private WordDetailActivity activity;
	private int currentPage;

	WordDetailPageChangeListener(WordDetailActivity activity) {
		this.activity = activity;
		// -1 means no page selected since the last lookup.
		currentPage = -1;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// look up the word of the selected page once scrolling has settled
		if (state == ViewPager.SCROLL_STATE_IDLE && currentPage >= 0) {
			String word = String.valueOf(activity.pageAdapter.getItemView(currentPage).getTag());
			Message msg = new Message();
			msg.what = 1;
			msg.obj = word;
			activity.handler.sendMessage(msg);
			// Reset so one selection triggers only one lookup.
			currentPage = -1;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// The container of the pages is redrawn on every scroll step.
		if (activity.contentView != null) {
			activity.contentView.invalidate();
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
	}
}

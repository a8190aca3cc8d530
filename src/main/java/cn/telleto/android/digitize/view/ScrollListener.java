package cn.telleto.android.digitize.view;

/**
 * Wheel scrolling listener interface.
 */
public interface ScrollListener {

	/**
	 * Callback method to be invoked when scrolling started.
	 */
	void onScrollingStarted();

	/**
	 * Callback method to be invoked when scrolling finished.
	 */
	void onScrollingFinished();
}

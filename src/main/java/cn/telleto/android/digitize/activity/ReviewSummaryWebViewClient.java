package cn.telleto.android.digitize.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * Catches the share link in the summary page and opens the share screen instead.
 */
final class ReviewSummaryWebViewClient extends WebViewClient {
	final WordReviewSummaryActivity activity;

	ReviewSummaryWebViewClient(WordReviewSummaryActivity activity) {
		this.activity = activity;
	}
	
	/**
     * Give the host application a chance to take over the control when a new
     * url is about to be loaded in the current WebView. If WebViewClient is not
     * provided, by default WebView will ask Activity Manager to choose the
     * proper handler for the url. If WebViewClient is provided, return true
     * means the host application handles the url, while return false means the
     * current WebView handles the url.
     *
     * @param view The WebView that is initiating the callback.
     * @param url The url to be loaded.
     * @return True if the host application wants to leave the current WebView
     *         and handle the url itself, otherwise return false.
     */

	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any URL containing "dict_share" is handled here; all others go to the default behaviour.
        if(url.contains("dict_share")){
        	Bitmap shareBitmap;
        	String shareImagePath = null;
    		try {
    			shareBitmap = WordReviewSummaryActivity.viewToBitmap(activity.webView);
    			
    				if (shareBitmap != null) {
    					shareImagePath = FileManagerTool.getPictureDir()
    							+ System.currentTimeMillis() + ".jpg";
    				}
    				// With a null bitmap the path stays null; saveJpeg must then fail for the path
    				// to stay null.
    				if (!BitmapHelper.saveJpeg(shareBitmap, shareImagePath)) {
    					shareImagePath = null;
    				}
    		} catch (Exception e) {
    			// A failed capture is only logged; sharing goes on with a null image path.
    			AppLog.logException("TAG", e);
    		}
			StatisticsManager.getInstance().recordEvent("j34");
			Intent intent = new Intent();
			String shareFriendsString = activity.getString(R.string.share_planreview_friend);
			intent.putExtra("link", activity.getString(R.string.share_weixin_url));
			// The share text is filled with the review count, the studied count and the app name,
			// in that order.
			intent.putExtra("content", String.format(shareFriendsString,activity.reviewCount,activity.studiedCount, activity.getString(R.string.app_name)));
			intent.putExtra("path", shareImagePath);
	
			intent.setClass(activity, ShareActivity.class);
			activity.startActivity(intent);
			// true keeps the WebView from loading the share URL.
			return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}

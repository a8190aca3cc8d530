/*
 * Reports the result of a weibo request to the share screen as message 6, carrying ready-made
 * text: the share_sina label followed by share_success or share_fail.
 */
package cn.telleto.android.digitize.activity;

import android.os.Message;

import cn.telleto.android.digitize.wjs_sc32.R;

final class ShareSinaRequestListener implements com.weibo.sdk.android.net.g {

	final private ShareActivity activity;

	ShareSinaRequestListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(String response) {
		// Message.obtain takes a message from the shared pool rather than allocating a new one
		// each time.
		Message msg = Message.obtain();
		msg.what = 6;
		msg.obj = activity.getString(R.string.share_sina) + activity.getString(R.string.share_success);
		activity.messageHandler.sendMessage(msg);
	}

	@Override
	public void a() {
		Message msg = Message.obtain();
		msg.what = 6;
		msg.obj = activity.getString(R.string.share_sina) + activity.getString(R.string.share_fail);
		activity.messageHandler.sendMessage(msg);
	}
}

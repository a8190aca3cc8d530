/*
 * Runs on the looper of the thread that built it and shows the oauth_fail toast for message 6;
 * other message codes are ignored.
 */
package cn.telleto.android.digitize.activity;

import android.os.Handler;
import android.os.Message;

import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

final class ShareSetHandler extends Handler {

	final private ShareSetActivity activity;

	ShareSetHandler(ShareSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Code 6 is what the share-settings auth listeners send on any failed or rejected
		// authorization.
		case 6:
			DialogUtil.getInstance();
			DialogUtil.showToast(activity, R.string.oauth_fail);
			break;
		}
	}
}

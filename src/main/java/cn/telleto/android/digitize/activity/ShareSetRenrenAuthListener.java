/*
 * Settings-screen counterpart of the share screen's connect-SDK listener: a Bundle result
 * refreshes the binding display when both renren checks pass, while every failure path posts
 * message 6, which ShareSetHandler shows as the auth-failure toast.
 */
package cn.telleto.android.digitize.activity;

import android.os.Bundle;

final class ShareSetRenrenAuthListener implements com.meltavex.api.connect.android.view.k {

	final private ShareSetActivity activity;

	ShareSetRenrenAuthListener(ShareSetActivity activity) {
		this.activity = activity;
	}

	/**
	 * Nothing happens here, so the screen stays as it was.
	 */
	@Override
	public void a() {
	}

	@Override
	public void a(Bundle arg0) {
		if (activity.renren.b() && activity.renren.a()) {
			activity.refreshBindState();
		} else {
			activity.handler.sendEmptyMessage(6);
		}
	}

	@Override
	public void a(com.meltavex.api.connect.android.a.a arg0) {
		activity.handler.sendEmptyMessage(6);
	}

	@Override
	public void b(Bundle arg0) {
		activity.handler.sendEmptyMessage(6);
	}
}

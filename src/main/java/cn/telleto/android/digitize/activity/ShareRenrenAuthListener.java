/*
 * Turns the results of the meltavex connect SDK into messages on the share activity's handler. A
 * Bundle result posts 7 only when both checks on activity.renren pass and 3 otherwise; the
 * error-object and b(Bundle) callbacks post 3, and a() posts nothing.
 */
package cn.telleto.android.digitize.activity;

import android.os.Bundle;

final class ShareRenrenAuthListener implements com.meltavex.api.connect.android.view.k {

	final private ShareActivity activity;

	ShareRenrenAuthListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
	}

	@Override
	public void a(Bundle arg0) {
		// Both b() and a() on renren must return true; the && stops at the first false, so a() is
		// not called when b() fails.
		if (activity.renren.b() && activity.renren.a()) {
			activity.messageHandler.sendEmptyMessage(7);
		} else {
			activity.messageHandler.sendEmptyMessage(3);
		}
	}

	@Override
	public void a(com.meltavex.api.connect.android.a.a arg0) {
		activity.messageHandler.sendEmptyMessage(3);
	}

	@Override
	public void b(Bundle arg0) {
		activity.messageHandler.sendEmptyMessage(3);
	}
}

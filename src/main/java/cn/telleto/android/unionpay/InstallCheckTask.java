/*
 * Calls com.a.a.a with the owner's activity, then posts a DismissTask through the handler so the
 * loading dialog closes afterwards.
 */
package cn.telleto.android.unionpay;

import android.os.Handler;

final class InstallCheckTask implements Runnable {
	private Handler handler;
	final UnionPayHelper owner;

	public InstallCheckTask(UnionPayHelper owner,Handler handler) {
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public final void run() {
		com.a.a.a(owner.activity);
		handler.post(new DismissTask(this));
	}
}

/*
 * Posted by InstallCheckTask to close the helper's loading dialog on the handler's thread.
 */
package cn.telleto.android.unionpay;

final class DismissTask implements Runnable {
	final InstallCheckTask task;
	
	DismissTask(InstallCheckTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.owner.dismissDialog();
	}
}

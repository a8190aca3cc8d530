/*
 * Clears the shared dialog flag when the deadline dialog is cancelled by the back key or an
 * outside touch, so another dialog can open.
 */
package cn.telleto.android.digitize.util;

import android.content.DialogInterface;

final class DeadlineCancelListener implements android.content.DialogInterface.OnCancelListener {
	DeadlineCancelListener() {}

	@Override
	public final void onCancel(DialogInterface dialoginterface) {
		QueryLimitHelper.dialogShowing = false;
	}
}

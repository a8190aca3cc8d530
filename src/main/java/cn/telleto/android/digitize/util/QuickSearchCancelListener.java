/*
 * Clears the shared dialog flag when the quick-search dialog is cancelled, so the next dialog can
 * open.
 */
package cn.telleto.android.digitize.util;

import android.content.DialogInterface;

final class QuickSearchCancelListener implements android.content.DialogInterface.OnCancelListener {
	QuickSearchCancelListener() {}

	@Override
	public final void onCancel(DialogInterface dialoginterface) {
		QueryLimitHelper.dialogShowing = false;
	}
}

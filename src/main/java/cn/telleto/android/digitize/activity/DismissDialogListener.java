/*
 * Click listener that does nothing but dismiss the dialog it was built with; it acts the same as
 * CancelDialogListener.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements android.view.View.OnClickListener {
	final BaseWordActivity activity;
	final Dialog dialog;
	DismissDialogListener(BaseWordActivity activity,
			Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

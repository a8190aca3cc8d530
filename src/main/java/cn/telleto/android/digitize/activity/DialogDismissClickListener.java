/*
 * Closes the dialog it was built with whenever the view it is attached to is clicked, so each
 * instance serves one dialog.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {

	final private ShareSetActivity activity;
	final private Dialog dialog;

	DialogDismissClickListener(ShareSetActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

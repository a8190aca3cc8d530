/*
 * Handles a pick in the login-type dialog: it closes the dialog, saves the chosen row's position
 * as the login type, then redraws the binding state.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

import cn.telleto.android.digitize.account.AccountInfo;

final class ShareSetItemClickListener implements View.OnClickListener {

	final private ShareSetActivity activity;
	final private int position;
	final private Dialog dialog;

	ShareSetItemClickListener(ShareSetActivity activity, Dialog dialog, int position) {
		this.activity = activity;
		this.dialog = dialog;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// The position is stored as a string, e.g. row 2 becomes "2"; it is saved before
		// refreshBindState runs so the refresh follows the new type.
		AccountInfo.applyLoginType(activity, "" + position);
		activity.refreshBindState();
	}
}

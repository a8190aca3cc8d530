/*
 * Click handler that closes its dialog and then finishes the account manager activity, so one tap
 * leaves both the dialog and the screen.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

final class DialogDismissFinishListener implements View.OnClickListener {
	final AccountManagerActivity activity;
	final Dialog dialog;
	
	DialogDismissFinishListener( AccountManagerActivity activity, Dialog dialog ){
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick( View view ) {
		this.dialog.dismiss();
		this.activity.finish();
	}
}

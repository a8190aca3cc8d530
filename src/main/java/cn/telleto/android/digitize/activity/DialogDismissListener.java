/*
 * Click handler that only dismisses the dialog it was built with, leaving the edit-word activity
 * running.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener{
	final EditWordActivity activity;
	final Dialog dialog;
	
	DialogDismissListener( EditWordActivity activity, Dialog dialog ){
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick( View view ) {
		this.dialog.dismiss();
	}
}

/*
 * Handles a back-key cancel of the update dialog, dismissing the stored dialog and clearing
 * dialogShowing so a later dialog can open.
 */
package cn.telleto.android.digitize.app;

import android.app.Dialog;
import android.content.DialogInterface;

final class UpdateDismissListener implements DialogInterface.OnCancelListener {

	final Dialog dialog;
	   
	final DigitizeApplication application;
	
	UpdateDismissListener(DigitizeApplication application, Dialog dialog){
       this.application = application;
       this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.dialog.dismiss();
        application.dialogShowing = false;
    }
}

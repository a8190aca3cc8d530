/*
 * Cancel button of the update dialog: dismisses it and clears dialogShowing so later update or
 * relogin dialogs can appear.
 */
package cn.telleto.android.digitize.app;

import android.app.Dialog;
import android.view.View;

final class UpdateCancelListener implements View.OnClickListener {

	final Dialog dialog;
	   
	final DigitizeApplication application;
	
	UpdateCancelListener(DigitizeApplication application, Dialog dialog){
       this.application = application;
       this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        application.dialogShowing = false;
    }
}

/*
 * Handles a back-key cancel of the relogin dialog, dismissing it and clearing the shared flag so
 * another dialog can open.
 */
package cn.telleto.android.digitize.app;

import android.content.DialogInterface;

final class ReloginDismissListener implements DialogInterface.OnCancelListener {
	   
	final DigitizeApplication application;
	
	ReloginDismissListener(DigitizeApplication application){
       this.application = application;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    	application.reloginDialog.dismiss();
    	application.dialogShowing = false;
    }
}

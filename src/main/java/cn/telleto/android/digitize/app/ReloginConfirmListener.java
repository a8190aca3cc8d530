/*
 * Confirm button of the relogin dialog: opens the login screen for a result from the current
 * activity, then dismisses the dialog and clears the shared flag.
 */
package cn.telleto.android.digitize.app;

import android.content.Intent;
import android.view.View;

import cn.telleto.android.digitize.activity.LoginActivity;

final class ReloginConfirmListener implements View.OnClickListener {
	   
	final DigitizeApplication application;
	
	ReloginConfirmListener(final DigitizeApplication application){
       this.application = application;
    }
    
    @Override
    public final void onClick(final View v) {

        if(application.currentActivity != null){
            final Intent intent = new Intent(application.currentActivity, LoginActivity.class);
            // The current activity receives the login outcome under request code 27.
            application.currentActivity.startActivityForResult(intent, 27);
        }
    	application.reloginDialog.dismiss();
    	application.dialogShowing = false;
    }
}

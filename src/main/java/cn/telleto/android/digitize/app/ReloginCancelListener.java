/*
 * Cancel button of the relogin dialog. Unless login is required and provided a current activity
 * exists, it sends the user to the home tab, clearing the activities above it, and finishes the
 * current one; in every case it dismisses the dialog and clears the shared flag.
 */
package cn.telleto.android.digitize.app;

import android.content.Intent;
import android.view.View;

import cn.telleto.android.digitize.activity.BottomTabActivity;

final class ReloginCancelListener implements View.OnClickListener {
	   
	final DigitizeApplication application;
	
	ReloginCancelListener(final DigitizeApplication application) {
       this.application = application;
    }
    
    @Override
    public final void onClick(final View v) {

        if(!application.loginRequired && application.currentActivity != null){
            final Intent intent = new Intent();
            intent.putExtra("forHome", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(application.getApplicationContext() , BottomTabActivity.class);
            application.currentActivity.startActivity(intent);
            application.currentActivity.finish();
        }
    	application.reloginDialog.dismiss();
    	application.dialogShowing = false;
    }
}

/*
 * Confirm button of the update dialog: starts the download service from the tab activity with the
 * download address under the extra key URL, then closes the dialog and clears the shared flag.
 */
package cn.telleto.android.digitize.app;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cn.telleto.android.digitize.wjs_sc.service.DictService;

final class UpdateConfirmListener implements View.OnClickListener {

	final Dialog dialog;
	
	final String url;
	   
	final DigitizeApplication application;
	
	UpdateConfirmListener(DigitizeApplication application, String extra, 
    Dialog dialog){
       this.application = application;
       this.url = extra;
       this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        // Needs tabActivity to still be set, as it was when the dialog was built.
        Intent intent = new Intent(application.tabActivity, DictService.class);
        intent.putExtra("URL", url);
        application.tabActivity.startService(intent);
        dialog.dismiss();
        application.dialogShowing = false;
    }
}

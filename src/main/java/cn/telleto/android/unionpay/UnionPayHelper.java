/*
 * Drives a payment flow for one activity. pay stores payData and hands tn to com.a.a.a, and
 * handleResult maps the pay_result extra to the listener. checkInstalled looks for the
 * com.unionpay.uppay package and, when it is absent, shows a loading dialog and runs
 * InstallCheckTask.
 */
package cn.telleto.android.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.util.Log;

import cn.telleto.android.digitize.view.LoadingDialog;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.List;

public final class UnionPayHelper {
	Activity activity;
	private String payData = null;
	private UnionPayListener listener=null;
	private LoadingDialog loadingDialog;
	
	public UnionPayHelper(Activity activity) {
		this.activity = activity;
	}
	
	public final void pay(Activity activity,String tn,String payData) {
		// Kept so that onPaySucceed can pass it back when the result arrives.
		this.payData = payData;
		com.a.a.a(activity, tn, "");
	}

	public final void handleResult(Intent data) {
		// Without a listener the result is ignored. Values other than success, fail or cancel,
		// compared case-insensitively, call nothing.
		if(this.listener!=null){
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				Log.d("UnionPay", "onPaySucceed");
				this.listener.onPaySucceed(payData);
			} else if (str.equalsIgnoreCase("fail")) {
				Log.d("UnionPay", "onPayFailed");
				this.listener.onPayFailed();
			} else if (str.equalsIgnoreCase("cancel")) {
				Log.d("UnionPay", "onPayCanceled");
				this.listener.onPayCanceled();
			}
		}
	}
	
	public final void setListener(UnionPayListener listener){
		this.listener=listener;
	}
	
	public final boolean checkInstalled(){
		boolean isInstalled = false;
		PackageInfo pinfo = null;  
		// Only package names are compared, so flags 0 is enough.
		List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0); 
		for(int i=0;i<packages.size();i++) {  
			pinfo = packages.get(i);  
			String packageName = pinfo.packageName;  
			if(packageName.equalsIgnoreCase("com.unionpay.uppay")) {
				isInstalled = true;
				break;
			}
		} 
		if(!isInstalled){
			if(loadingDialog==null)
			{
				// The dialog is created once and reused until dismissDialog clears it.
				loadingDialog = new LoadingDialog(activity, R.style.LoadingDialogStyle, activity.getString(R.string.trade_install));
				loadingDialog.setCancelable(false);
			}
			loadingDialog.showIfAlive();
			InstallCheckTask check = new InstallCheckTask(this,new Handler());
			// run is called directly rather than on a new thread, so it blocks the caller and
			// DismissTask is posted to this thread's looper.
			check.run();
		}
		return isInstalled;
	}
	
	public final void dismissDialog(){
		if(loadingDialog!=null&&loadingDialog.isShowing())
		{
			loadingDialog.dismissIfAlive();
			// Nulling the field lets the next checkInstalled build a fresh dialog.
			loadingDialog=null;
		}
	}
}

/*
 * Stops DictService when a broadcast carries the matching id extra. It first sets the stop flag so
 * that the service's teardown knows the stop was requested.
 */
package cn.telleto.android.digitize.wjs_sc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.wjs_sc.service.DictService;

public class DownLoadBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = DownLoadBroadcastReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.logDebug(TAG, "onReceive");
		
		String flag = intent.getStringExtra("wjs_sc" + 32 + "_id");
		if("wjs_sc32_service_id".equals(flag)) {
			Intent intent2 = new Intent(context, DictService.class);
			AppPreferences pref = AppPreferences.getInstance();
			// This must come before stopService, because DictService.onDestroy checks this flag to
			// delete the partial apk and then clears it.
			pref.setDictStopFlag(true);
			context.stopService(intent2);
		}
		
	}

}

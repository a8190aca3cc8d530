/*
 * Handles network-change broadcasts by deciding whether to stop every cached download. Downloads
 * are cancelled when no network is active, when mobile data is connected, or when neither mobile
 * nor Wi-Fi is connected. They survive only when mobile is off and either Wi-Fi is up or the
 * broadcast reports no connectivity.
 */
package cn.telleto.android.digitize.wjs_sc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.download.DownloadManager;
import cn.telleto.android.digitize.util.NetworkUtil;

import java.util.Map;
import java.util.Set;

public class NetChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null) {
			cancelAllDownloads();
		} else {
			if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
				if (!NetworkUtil.isMobileConnected()) {
					return;
				} 
			} else {
				if (!NetworkUtil.isMobileConnected()) {
					if (NetworkUtil.isWifiConnected()) {
						return;
					}
				}
			}
			cancelAllDownloads();
		}
	}

	/**
	 * Clears session checking, then stops each non-null DownloadManager in the application's cache
	 * map and removes its entry.
	 */
	private static void cancelAllDownloads() {
		DigitizeApplication.getInstance().setSessionChecking(false);
		Map<String, DownloadManager> map = DigitizeApplication.getInstance().getCacheMap();
		if (map.size() > 0) {
			Set<String> keySet = map.keySet();
			for (String id : keySet) {
				DownloadManager downloadManager = map.get(id);
				if (downloadManager != null) {
					downloadManager.stop();
					map.remove(id);
				}
			}
		}
	}
}

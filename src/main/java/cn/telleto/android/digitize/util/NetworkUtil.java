package cn.telleto.android.digitize.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.telleto.android.digitize.app.DigitizeApplication;

/**
 * 网络状态
 */
public final class NetworkUtil {

	private static ConnectivityManager manager() {
		return (ConnectivityManager) DigitizeApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static boolean isConnected(NetworkInfo info) {
		return info != null && info.isConnected();
	}

	/** 是否有任一网络连接 */
	public static boolean isAnyNetworkConnected() {
		return isConnected(manager().getActiveNetworkInfo());
	}

	public static boolean isConnected() {
		return isAnyNetworkConnected();
	}

	public static boolean isNetworkAvailable() {
		return isAnyNetworkConnected();
	}

	public static boolean isWifiConnected() {
		return isConnected(manager().getNetworkInfo(ConnectivityManager.TYPE_WIFI));
	}

	public static boolean isMobileConnected() {
		return isConnected(manager().getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
	}
}

package cn.telleto.android.digitize.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import cn.telleto.android.digitize.app.DigitizeApplication;

/**
 * 设备信息：机型、系统版本、设备id等，随请求提交。The getSaved values are taken from the device
 * on first use and kept in the "DATA_BASE_PERSISTENCE" preferences file beside BuildSettings'
 * values, under the keys BuildSettings reads as the old values and the device id.
 */
public final class PreferenceConfig {
	private static PreferenceConfig instance = null;

	public static PreferenceConfig getInstance() {
		if (instance == null) {
			instance = new PreferenceConfig();
		}
		return instance;
	}

	private static String androidId() {
		return Settings.Secure.getString(DigitizeApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 已保存的值；没有时保存设备的当前值 */
	private static String saved(String key, String current) {
		SharedPreferences prefs = DigitizeApplication.getInstance().getSharedPreferences("DATA_BASE_PERSISTENCE", Activity.MODE_PRIVATE);
		String value = prefs.getString(key, null);
		if (value == null && current != null) {
			value = current;
			prefs.edit().putString(key, value).commit();
		}
		return value;
	}

	public final String getSavedBuildBoard() {return saved("old_build_board", Build.BOARD);}

	public final String getSavedBuildBrand() {return saved("old_build_brand", Build.BRAND);}

	public final String getSavedCpuAbi() {return saved("old_cpu_abi", Build.CPU_ABI);}

	public final String getSavedDeviceId() {return saved("device_id", androidId());}

	/** 机型 */
	public final String getPmod() {return Build.MODEL;}

	/** 设备id */
	public final String getMid() {return getSavedDeviceId();}

	/** Android id */
	public final String getAdid() {return androidId();}

	/** 系统版本 */
	public final String getOsv() {return Build.VERSION.RELEASE;}
}

package cn.telleto.android.digitize.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.telleto.android.digitize.app.DigitizeApplication;

/**
 * 应用版本信息
 */
public final class VersionControl {

	/**
	 * Retrieves the version name
	 */
	public static String getVersionName()
    {
        DigitizeApplication application = DigitizeApplication.getInstance();
		PackageManager packageManager = application.getPackageManager();
		String packageName = application.getPackageName();
		String version = "1.0";
		try
		{
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);
			version = String.valueOf(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e)
		{
			AppLog.logThrowable("VersionControl", e);
		}
		return version;
	}

	/**
	 * Retrieves the version code
	 * 
	 */
	public static int getVersionCode()
    {
        DigitizeApplication application = DigitizeApplication.getInstance();
		PackageManager packageManager = application.getPackageManager();
		String packageName = application.getPackageName();
		int versionCode = 0;
		try
		{
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
			AppLog.logThrowable("VersionControl", e);
		}
		return versionCode;
	}
}

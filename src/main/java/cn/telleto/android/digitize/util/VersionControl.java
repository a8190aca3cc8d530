/*
 * Reads this app's version name and code from the package manager and compares dotted version
 * strings.
 */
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
		// Falls back to 1.0 when the package cannot be found; a null version name comes back as
		// the text null.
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
		// Falls back to 0 when the package lookup fails.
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

	/**
	 * Compares dotted version names part by part as numbers, so 1.10 is newer than 1.9; what
	 * follows the digits of a part is ignored.
	 */
	public static int compareVersions(String a, String b)
	{
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++)
		{
			// Each part is trimmed, stripped of leading zeros and cut at its first non-digit, and
			// a missing part counts as empty. So 1.0 equals 1, and 2rc equals 2.
			String p = i < x.length ? x[i].trim().replaceAll("^0+|\\D.*", "") : "";
			String q = i < y.length ? y[i].trim().replaceAll("^0+|\\D.*", "") : "";
			// A longer digit string is larger, and strings of equal length compare by character,
			// which avoids parsing and overflow. For example, 1.10 against 1.9 compares 10 with 9,
			// and the length difference of 1 gives a positive result.
			if (p.length() != q.length())
				return p.length() - q.length();
			int c = p.compareTo(q);
			if (c != 0)
				return c;
		}
		return 0;
	}
}

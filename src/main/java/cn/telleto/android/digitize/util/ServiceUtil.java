package cn.telleto.android.digitize.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务状态
 */
public final class ServiceUtil {

	/** 指定类名的服务是否在运行 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}
}

package cn.telleto.android.digitize.util;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public final class DisplayUtil {

	/** dp换算为像素，四舍五入 */
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(Context context, float dip) {
		return dpToPx(context, dip);
	}
}

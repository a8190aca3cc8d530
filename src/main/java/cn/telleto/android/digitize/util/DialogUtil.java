/*
 * Shows toasts and two confirmation dialogs, and runs the shutdown sequence when the app quits.
 * Each dialog inflates the shared dialog_text layout and wires its sure and cancel buttons to
 * small listener classes that hold the dialog and this instance. The quit confirm listener calls
 * back into quitApp. Toasts shown through show are kept in one static field so that cancel can
 * remove the latest one.
 */
package cn.telleto.android.digitize.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.Map;

/**
 * 弹窗和提示工具
 * 
 */
public final class DialogUtil {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static DialogUtil instance = null;

	public static DialogUtil getInstance() {
		if (instance == null) {
			instance = new DialogUtil();
		}
		return instance;
	}
	/**
	 * toast消息
	 * 
	 * @param context
	 * @param message
	 */
	public static void showToast(final Context context, final int message) {
		Toast.makeText(context, context.getString(message), 1000).show();
	}

	public static void showToast(final Context context, final String message) {
		Toast.makeText(context, message, 1000).show();
	}

	/**
	 * Holds only the toast from the latest show call. showToast does not touch this field, so
	 * cancel cannot remove toasts shown that way.
	 */
	private static Toast toast = null;

	/**
	 * 显示提示，并记下它以便cancel取消
	 */
	public static void show(final Context context, final int message) {
		// Replaces the stored toast, so an earlier one is no longer reachable by cancel.
		toast = Toast.makeText(context, context.getString(message), 1000);
		toast.show();
	}

	/**
	 * 取消上一个用show显示的提示
	 */
	public static void cancel() {
		if (toast != null) {
			toast.cancel();
		}
	}

	/**
	 * 弹出用户确定退出的提示框
	 * 
	 * @param context
	 *            手机设备上下文
	 */
	public final void showQuitDialog(final Context context) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		View dialogView = View.inflate(context, R.layout.dialog_text, null);
		TextView messageView = (TextView) dialogView.findViewById(R.id.dialog_content_text);
		DigitizeApplication application = DigitizeApplication.getInstance();
		Map cacheMap = application.getCacheMap();
		// A non-empty cache map in the application selects the message that mentions pending
		// downloads; a null or empty map selects the plain confirmation.
		if (cacheMap != null && cacheMap.size() > 0) {
			messageView.setText(context.getString(R.string.quit_confirmation_down_tip));
		} else {
			messageView.setText(context.getString(R.string.quit_confirmation));
		}
		Button surebutton = (Button) dialogView.findViewById(R.id.sureBtn);
		surebutton.setOnClickListener(new QuitConfirmListener(this, dialog, context));
		Button cancelbutton = (Button) dialogView.findViewById(R.id.cancelBtn);
		cancelbutton.setOnClickListener(new QuitCancelListener(this, dialog));
		dialog.show();
		dialog.setContentView(dialogView);
	}

	/**
	 * 弹出清除缓存等弹窗
	 * 
	 * @param context
	 *            手机设备上下文
	 * @param type
	 *            清除的类型
	 * @param message
	 *            提示信息的字符串资源id
	 */
	public final void showClearCacheDialog(final Context context, final int type, int message) {
		final Dialog dialog = new Dialog(context, R.style.RecommendDialogTheme);
		View dialogView = View.inflate(context, R.layout.dialog_text, null);
		TextView titleView = (TextView) dialogView.findViewById(R.id.dialog_title_text);
		titleView.setText(R.string.clear_cache);
		TextView messageView = (TextView) dialogView.findViewById(R.id.dialog_content_text);
		messageView.setText(context.getString(message));
		Button surebutton = (Button) dialogView.findViewById(R.id.sureBtn);
		// The type is handed to ClearCacheListener, which decides what the sure button clears. The
		// message argument is a string resource id for the body text.
		surebutton.setOnClickListener(new ClearCacheListener(this, dialog, type, context));
		Button cancelbutton = (Button) dialogView.findViewById(R.id.cancelBtn);
		cancelbutton.setOnClickListener(new ClearCancelListener(this, dialog));
		dialog.show();
		dialog.setContentView(dialogView);
	}
	
	public final void quitApp() {
		// Quitting runs in this order: check the session with no activity, record the app_quit
		// event, write and upload the statistics logs, then start the cleanup thread, which
		// carries on on its own thread after this method returns.
		DigitizeApplication.getInstance().checkSession((Activity) null);
		StatisticsManager.getInstance().recordEvent("app_quit");
		StatisticsManager.getInstance().writeLogs();
		StatisticsManager.getInstance().uploadLogs();
		CleanupThread thread = new CleanupThread(this);
		thread.start();
	}
}

/*
 * Builds the settings screen and handles each row's action. onCreate ties the fourteen simple rows
 * to one shared click listener, gives the notification switch its own listener, and sets the
 * switch and the update badge from preferences. The static helpers show the clear-cache dialog,
 * activate the software and check for updates, and they share one gate: they start a network
 * request only while pendingTask is null. onComplete and onError clear that field and the loading
 * dialog. For the update check (type 10) onComplete either reports that the app is current or
 * shows an HTML dialog with a download button.
 */
package cn.telleto.android.digitize.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.data.AccountStore;
import cn.telleto.android.digitize.task.HttpCallback;
import cn.telleto.android.digitize.task.HttpResult;
import cn.telleto.android.digitize.task.HttpTask;
import cn.telleto.android.digitize.parser.DictHomeParser;
import cn.telleto.android.digitize.setting.SettingAdapter;
import cn.telleto.android.digitize.setting.ViewSettingItemComplex;
import cn.telleto.android.digitize.setting.ViewSettingItemSimple;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.NetworkUtil;
import cn.telleto.android.digitize.util.ServiceUtil;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.util.UrlFactory;
import cn.telleto.android.digitize.util.VersionControl;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.List;

public class SettingActivity extends BaseActivity implements HttpCallback
{
	public int dialogState = 0;
	/**
	 * 正在进行的网络任务
	 */
	HttpTask pendingTask;
	private ViewSettingItemSimple accountItem;
	private ViewSettingItemSimple shareItem;
	private ViewSettingItemSimple shareManageItem;
	private ViewSettingItemComplex notificationItem;
	private ViewSettingItemSimple notifyStudyItem;
	private ViewSettingItemSimple offlineDownloadItem;
	private ViewSettingItemSimple clearCacheItem;
	private ViewSettingItemSimple activeSoftwareItem;
	private ViewSettingItemSimple softwareUpdateItem;
	private ViewSettingItemSimple appIntroItem;
	private ViewSettingItemSimple feedbackItem;
	private ViewSettingItemSimple usingHelpItem;
	private ViewSettingItemSimple copyrightItem;
	private ViewSettingItemSimple systemMsgItem;
	private ViewSettingItemSimple aboutItem;
	/**
	 * One listener instance, built with this activity, serves every simple row, so it must tell
	 * rows apart by the view it receives.
	 */
	private View.OnClickListener itemClickListener = new SettingClickListener(this);
	/**
	 * 显示清除缓存的选择对话框
	 */
	static void showClearCacheDialog(SettingActivity activity)
	{
		// The dialog is created before its buttons are wired so the confirm and cancel listeners
		// can hold it and dismiss it; the content view is set after show().
		Dialog dialog = new Dialog(activity, R.style.MyDialog);
		View view = View.inflate(activity, R.layout.dialog_list, null);
		((TextView) view.findViewById(R.id.dialog_title_text)).setText(R.string.clear_cache);
		ListView listView = (ListView) view.findViewById(R.id.dialog_list);
		// The same adapter instance goes to the list and to the item-click listener, so both work
		// on one set of rows.
		SettingAdapter adapter = new SettingAdapter(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SettingItemClickListener(activity, adapter));
		((Button) view.findViewById(R.id.sureBtn)).setOnClickListener(new SettingConfirmListener(activity, dialog));
		((Button) view.findViewById(R.id.cancelBtn)).setOnClickListener(new SettingDialogDismissListener(activity, dialog));
		dialog.show();
		dialog.setContentView(view);
	}
	/**
	 * 按选中的类型清除缓存（0：声音，1：图片，2：历史，3：全部）
	 */
	static void clearCache(SettingActivity activity, int type)
	{
		// A type outside 0 to 3 leaves messageId at 0, and that 0 is still passed on with the
		// type; for example type 2 picks clear_cache_history.
		int messageId = 0;
		switch (type)
		{
		case 0:
			messageId = R.string.clear_cache_sound;
			break;
		case 1:
			messageId = R.string.clear_cache_picture;
			break;
		case 2:
			messageId = R.string.clear_cache_history;
			break;
		case 3:
			messageId = R.string.clear_cache_all;
			break;
		default:
			break;
		}
		DialogUtil.getInstance().showClearCacheDialog(activity, type, messageId);
	}
	/**
	 * 已激活或已有账号时打开账号管理，否则联网激活软件
	 */
	static void activateSoftware(SettingActivity activity)
	{
		String userName = AccountStore.getUserName();
		// && binds tighter than ||, so this reads (accountInfo non-null and isBuy == 1) or the
		// user name is not empty. "".equalsIgnoreCase(null) is false, so a null user name also
		// opens account management.
		if (activity.accountInfo != null && activity.accountInfo.isBuy == 1 || !"".equalsIgnoreCase(userName))
		{
			Intent intent = new Intent();
			intent.setClass(activity, AccountManagerActivity.class);
			activity.startActivity(intent);
		}
		else if (activity.pendingTask == null)
		{
			// This runs only when no task is pending, so a second tap during activation does
			// nothing.
			if (!NetworkUtil.isNetworkAvailable())
			{
				DialogUtil.getInstance().showToast(activity, R.string.no_network);
			}
			else
			{
				activity.showLoadingById(R.string.setting_active_software);
				// 19：激活软件
				activity.pendingTask = new HttpTask(19, new SettingLoginCallback(activity));
				// The task is stored before execute so later taps are ignored. Its result goes to
				// SettingLoginCallback, not to this activity's onComplete.
				activity.pendingTask.execute(new String[] { UrlFactory.currentBuyRoleUrl() });
			}
		}
	}
	/**
	 * 检查软件更新，下载服务运行时不检查
	 */
	static void checkUpdate(SettingActivity activity)
	{
		// Same gate as activation. The network is checked first, then the named download service,
		// and only then is a request sent.
		if (activity.pendingTask == null)
		{
			if (!NetworkUtil.isNetworkAvailable())
			{
				DialogUtil.getInstance().showToast(activity, R.string.no_network);
			}
			else if (ServiceUtil.isServiceRunning(activity, "cn.telleto.android.digitize.wjs_sc.service.DictService"))
			{
				DialogUtil.getInstance().showToast(activity, R.string.is_dict_downLoading);
			}
			else
			{
				activity.showLoadingById(R.string.update_checking);
				// 10：检查更新
				activity.pendingTask = new HttpTask(10,
						new Object[] { Long.valueOf(System.currentTimeMillis()) }, activity);
				// The activity itself is the callback, so onComplete and onError receive type 10
				// along with the request-time timestamp argument.
				activity.pendingTask.execute(new String[] { UrlFactory.updateUrl() });
			}
		}
	}
	/**
	 * Resets the gate so another request can start; the return value is always null.
	 */
	static HttpTask clearPendingTask(SettingActivity activity)
	{
		activity.pendingTask = null;
		return null;
	}
	@Override
	public final void onComplete(int taskType, HttpResult result)
	{
		// Cleared before anything else, for every task type, so new requests are allowed even if
		// parsing below throws.
		pendingTask = null;
		dismissLoadingDialog();
		// 10：检查更新
		if (taskType == 10)
		{
			// The cast assumes a type 10 result always carries a DictHomeParser.
			DictHomeParser info = (DictHomeParser) result.content;
			// A non-empty up-to-date message wins over any version fields: the badge and the
			// new-version flag are cleared and the server's text is shown as a toast.
			if (info.getUptodate() != null && info.getUptodate().length() > 0)
			{
				//值更新为true才显示新版本
				AppPreferences.getInstance().setNewVersion(false);
				//隐藏红点
				softwareUpdateItem.setNewBadgeVisible(false);
				//如果当前是最新版本则提示
				DialogUtil.getInstance().showToast(this, info.getUptodate());
			}
			else
			{
				String newVersion = info.getVersion();
				String currentVersion = VersionControl.getVersionName();
				// A null server version, or one that does not compare greater than the installed
				// one, ends here with no message.
				if (newVersion != null && VersionControl.compareVersions(newVersion, currentVersion) > 0)
				{
					// The update time is saved only when a newer version is found, before the
					// dialog is built.
					AppPreferences.getInstance().setLastUpdateTime(System.currentTimeMillis());
					//下载地址，服务端未给出时使用默认地址
					String url = "http://downloads.example/phone/files/wjs_sc32.apk";
					if (info.getDownloadUrl() != null && info.getDownloadUrl().length() > 0)
					{
						url = info.getDownloadUrl();
					}
					List<String> list = info.getDescItems();
					try
					{
						// The text is HTML because Html.fromHtml renders it below, so line breaks
						// are written as <br>.
						StringBuffer strBuffer = new StringBuffer();
						strBuffer.append(getString(R.string.update_find_new_version)).append(newVersion).append("<br>");
						//更新说明
						if (list != null && list.size() > 0)
						{
							strBuffer.append(getString(R.string.update_content)).append("<br>");
							for (int i = 0; i < list.size(); i++)
							{
								// Items are numbered from 1, so two notes a and b give
								// "1:a<br>2:b<br>".
								strBuffer.append(i + 1).append(":").append(list.get(i)).append("<br>");
							}
						}
						//更新说明标签
						strBuffer.append("<br>").append(getString(R.string.update_tip01))
								.append("<a href='http://mobile.example'>http://mobile.example</a>").append("<br>")
								.append(getString(R.string.update_tip02));
						// Half-width conversion runs on the whole string, markup included, before
						// parsing.
						String contentStr = StringUtils.toHalfWidth(strBuffer.toString());
						final Dialog dialog = new Dialog(this, R.style.MyDialog);
						View view = View.inflate(this, R.layout.update_dialog, null);
						//对话框内容TextView
						TextView textview = (TextView) view.findViewById(R.id.update_dialog_content_text);
						textview.setGravity(Gravity.LEFT);
						textview.setText(Html.fromHtml(contentStr));
						//启动TextView超链接
						textview.setMovementMethod(LinkMovementMethod.getInstance());
						//点击提交后跳转的页面（更新版本）
						Button button1 = (Button) view.findViewById(R.id.update_dialog_sure);
						// The download listener gets the chosen URL, which is either the server's
						// or the default, and the dialog to close.
						button1.setOnClickListener(new SettingDownloadClickListener(this, url, dialog));
						//点击取消按钮后，消除对话框
						Button button2 = (Button) view.findViewById(R.id.update_dialog_cancel);
						button2.setOnClickListener(new SettingDismissListener(this, dialog));
						dialog.show();
						dialog.setContentView(view);
					}
					catch (Exception e)
					{
						// Any failure while building the dialog is only logged, so no dialog
						// appears; pendingTask is already cleared.
						AppLog.logThrowable("SettingActivity", e);
					}
				}
			}
		}
	}
	@Override
	public final void onError(int taskType)
	{
		// Same cleanup as onComplete, so a failed request also reopens the gate. Only the update
		// check shows an error toast.
		pendingTask = null;
		dismissLoadingDialog();
		// 10：检查更新
		if (taskType == 10)
		{
			DialogUtil.getInstance().showToast(this, R.string.check_update_error);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request code 0 with RESULT_OK opens account management; other results are ignored.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case 0:
				// 打开账号管理界面
				Intent i = new Intent(this, AccountManagerActivity.class);
				startActivity(i);
				break;
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		StatisticsManager.getInstance().recordEvent("h");
		((TextView) findViewById(R.id.centerTitle)).setText(R.string.setting_title);
		// INVISIBLE keeps the side buttons' space in the title bar while hiding them.
		findViewById(R.id.left_btn).setVisibility(View.INVISIBLE);
		findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
		findViewById(R.id.setting_content_zone).setBackgroundDrawable(
				BitmapHelper.createTiledDrawable(SettingActivity.this, R.drawable.other_bg));
		accountItem = (ViewSettingItemSimple) findViewById(R.id.setting_account);
		shareItem = (ViewSettingItemSimple) findViewById(R.id.setting_share);
		shareManageItem = (ViewSettingItemSimple) findViewById(R.id.setting_share_manage);
		notificationItem = (ViewSettingItemComplex) findViewById(R.id.setting_notification);
		notifyStudyItem = (ViewSettingItemSimple) findViewById(R.id.setting_notify_study);
		offlineDownloadItem = (ViewSettingItemSimple) findViewById(R.id.setting_offline_file_download);
		clearCacheItem = (ViewSettingItemSimple) findViewById(R.id.setting_clear_cache);
		activeSoftwareItem = (ViewSettingItemSimple) findViewById(R.id.setting_active_software);
		softwareUpdateItem = (ViewSettingItemSimple) findViewById(R.id.setting_software_update);
		appIntroItem = (ViewSettingItemSimple) findViewById(R.id.setting_app_intro);
		feedbackItem = (ViewSettingItemSimple) findViewById(R.id.setting_user_feedback);
		usingHelpItem = (ViewSettingItemSimple) findViewById(R.id.setting_using_help);
		copyrightItem = (ViewSettingItemSimple) findViewById(R.id.setting_copyright);
		systemMsgItem = (ViewSettingItemSimple) findViewById(R.id.setting_system_msg);
		aboutItem = (ViewSettingItemSimple) findViewById(R.id.setting_about);
		// notificationItem is left out here; its changes go through SettingSwitchListener instead.
		accountItem.setOnClickListener(itemClickListener);
		shareItem.setOnClickListener(itemClickListener);
		shareManageItem.setOnClickListener(itemClickListener);
		notifyStudyItem.setOnClickListener(itemClickListener);
		offlineDownloadItem.setOnClickListener(itemClickListener);
		clearCacheItem.setOnClickListener(itemClickListener);
		activeSoftwareItem.setOnClickListener(itemClickListener);
		softwareUpdateItem.setOnClickListener(itemClickListener);
		appIntroItem.setOnClickListener(itemClickListener);
		feedbackItem.setOnClickListener(itemClickListener);
		usingHelpItem.setOnClickListener(itemClickListener);
		copyrightItem.setOnClickListener(itemClickListener);
		systemMsgItem.setOnClickListener(itemClickListener);
		aboutItem.setOnClickListener(itemClickListener);
		//设置显示通知开关的委托
		notificationItem.setOnChangeListener(new SettingSwitchListener(this));
		// The switch state and the badge are read from preferences on every create, so they
		// reflect changes saved elsewhere.
		AppPreferences prefs = AppPreferences.getInstance();
		//显示通知是否显示
		notificationItem.setChecked(prefs.isShowQuickSearch());
		//是否显示新版本
		softwareUpdateItem.setNewBadgeVisible(prefs.isNewVersion());
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is always consumed here, so the activity is never finished directly by this key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// 如果提示框已经显示，则取消正在进行的任务
			if (isDialogShowing())
			{
				// Back while a dialog is showing closes the loading dialog and cancels the pending
				// task. Nulling the field lets the next request start.
				dismissLoadingDialog();
				// 中止进行中的任务
				if (pendingTask != null)
				{
					pendingTask.cancelTask();
					pendingTask = null;
				}
			}
			else
			{
				// 退出软件
				DialogUtil.getInstance().showQuitDialog(this);
			}
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onResume()
	{
		// The session is checked on every resume, not only on create, with true as the second
		// argument.
		super.onResume();
		/**
		 * 检查会话状态
		 */
		DigitizeApplication.getInstance().checkSessionState(this, true);
	}
}

package cn.telleto.android.digitize.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.telleto.android.digitize.app.CrashHandler;
import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.conversion.ConversionTracker;
import cn.telleto.android.digitize.dao.DatabaseTool;
import cn.telleto.android.digitize.setting.SettingUtil;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.util.SoundPreference;
import cn.telleto.android.digitize.util.VersionControl;
import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * Splash screen: prepares data and settings, then hands off on a background thread to the guide or
 * the main tabs and finishes itself.
 */
public class StartActivity extends Activity implements Runnable {

	private int savedVersion = 0; //savedVersionCode
	private int currentVersion = 0; //currentVersionCode
	private boolean needsCleanup = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//set this activity fullscreen
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.start);

		// 注册崩溃收集器
		if (!AppLog.logEnabled) {
			CrashHandler.getInstance().install(getApplicationContext());
		}

		AppPreferences appPreferences = AppPreferences.getInstance();
		savedVersion = appPreferences.getVersionCode();
		currentVersion = VersionControl.getVersionCode();

		// The server state is fetched only when the stored version matches; after an upgrade this
		// is skipped here and the stored version is only written by UserGuidanceActivity.
		if (savedVersion == currentVersion) {
			//version unchanged: check the session, fetch the dictionary packages, purchase and term
			DigitizeApplication.getInstance().verifySession(false);
			DigitizeApplication.getInstance().fetchConfig();
			DigitizeApplication.getInstance().fetchDictionaryData();
			DigitizeApplication.getInstance().fetchAbacus();
		}

		//the version is updated: reset the related settings
		if (savedVersion < currentVersion) {
			appPreferences.setBindConfig("");
			appPreferences.setShowBindConfigDialog(true);

			// reset the users's hasBindPhoneInCurrentUser flag to false
			appPreferences.setBindPhoneUser("");
			appPreferences.setHasBindPhoneInCurrentUser(false);

			StatisticsManager.getInstance().recordEvent("app_update");
		}

		long nowTime = SystemClock.elapsedRealtime();
		appPreferences.setAppStartTime(nowTime);

		// The stored server time is only moved forward to the local clock, never back.
		long now = System.currentTimeMillis();
		long record = appPreferences.getServerTime();
		if (record < now) {
			appPreferences.setServerTime(now);
		}

		//按需删除旧的图片文件
		needsCleanup = FileManagerTool.initStorageDirs();
		if (needsCleanup) {
			FileManagerTool.clearPictureCache();
		}
		// run() executes off the UI thread and reads savedVersion and currentVersion, so both must
		// be set before this start.
		new Thread(this).start();

		//统计应用进入的startTime
		StatisticsManager.getInstance().recordEvent("app_start");
		StatisticsManager.getInstance().reportBreak(null);
		StatisticsManager.getInstance().uploadLogs();

		//转化信息统计相关设置
		ConversionTracker.init(getApplicationContext());
		SettingUtil.updateQuickSearchNotification(getApplicationContext(), AppPreferences.getInstance().isShowQuickSearch());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DigitizeApplication.getInstance().checkUpdate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed so the splash cannot be left before the hand-off.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DigitizeApplication.getInstance().checkSession((Activity) null);
	}

	@Override
	public void run() {
		// Database and sound preferences are loaded before the next activity starts, so it can use
		// them right away.
		DatabaseTool.createAllTables();
		SoundPreference.getInstance(); //read preference values before use.
		SoundPreference.clearExpired();

		Intent intent = new Intent();
		// Same condition as the settings reset in onCreate: an upgrade shows the guide with
		// showImage true.
		if (savedVersion < currentVersion) {
			//new App Version: show the user guidance
			intent.putExtra("showImage", true);
			intent.setClass(StartActivity.this, UserGuidanceActivity.class);
		} else {
			intent.setClass(StartActivity.this, BottomTabActivity.class);
		}
		StartActivity.this.startActivity(intent);
		// finish() removes the splash from the back stack.
		StartActivity.this.finish();

	}

}

/*
 * Checks under Robolectric, against the local test server, that the settings screen works: its
 * switches save and keep their state, clearing caches deletes files, help and about open, feedback
 * is sent or refused, quitting uploads events, and update checks fetch notices, logs and a new
 * package. Screens are started by clicking an item and rebuilding the activity from the intent
 * that click recorded. The server's static fields are shared by every test in the JVM, so each
 * field a test sets is reset after it.
 */
package cn.telleto.android.digitize.setting;

import static cn.telleto.android.digitize.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.telleto.android.digitize.TestServer;
import cn.telleto.android.digitize.activity.FeedbackActivity;
import cn.telleto.android.digitize.activity.HelpOrAboutActivity;
import cn.telleto.android.digitize.activity.NotifySettingActivity;
import cn.telleto.android.digitize.activity.SettingActivity;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.wjs_sc.service.DictService;
import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.stub.server.SettingPaths;
import cn.telleto.android.stub.server.StatisticsPaths;
import cn.telleto.android.stub.server.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Before
	public void start() throws Exception {
		TestServer.start();
	}

	@After
	public void stop() {
		StubServer.stop();
		// The version goes back to 1.0 and the other fields are emptied, so a later test never
		// sees a notice, log switch or update left by an earlier one.
		StubServer.currentVersion = "1.0";
		StubServer.notice = "";
		StubServer.logSwitch = "";
		StubServer.logType = "";
		StubServer.updateUrl = "";
		StubServer.updateDesc = new String[0];
	}

	/** Drags a switch from its left end and lets go at x: far right turns it on, 0 off. */
	private static void slide(View slipButton, float x) {
		// Both events carry the same time. The down is at x=0 and the up is at x, so 10000 lands
		// past the right end of any switch (on) and 0 lands at its left end (off).
		long now = SystemClock.uptimeMillis();
		slipButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		slipButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 0, 0));
	}

	private static SettingActivity openSettings() {
		// Each call runs create, start and resume on a new activity, which is how the tests check
		// that a setting outlives its screen.
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/** Clicks a settings item and opens the screen it starts. */
	private static <T extends Activity> T open(SettingActivity settings, int item, Class<T> screen) {
		settings.findViewById(item).performClick();
		// The click must have started the expected class. The recorded intent then builds the
		// screen, so the extras the app put on it reach the new activity.
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void switchesChangeAndStayAfterRestart() {
		// The shadow of the notification manager counts posted notifications. Turning quick search
		// on must post one, and turning it off must remove it.
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		slide(openSettings().findViewById(R.id.setting_notification).findViewById(R.id.setting_item_complex_slip_button), 10000);
		assertTrue(AppPreferences.getInstance().isShowQuickSearch());
		assertEquals(1, shadowOf(notifications).size());
		// a new screen shows it on, so sliding it off is a change
		slide(openSettings().findViewById(R.id.setting_notification).findViewById(R.id.setting_item_complex_slip_button), 0);
		assertFalse(AppPreferences.getInstance().isShowQuickSearch());
		assertEquals(0, shadowOf(notifications).size());

		// The study reminder screen is reached through its settings item, so the item's intent is
		// checked as well.
		NotifySettingActivity notify = open(openSettings(), R.id.setting_notify_study, NotifySettingActivity.class);
		slide(notify.findViewById(R.id.open_notify), 10000);
		assertTrue(AppPreferences.getInstance().isOpenStudyNotify());
		// Turning reminders on shows the reminder time row.
		assertEquals(View.VISIBLE, notify.findViewById(R.id.notify_time_view).getVisibility());
		// A new reminder screen shows the switch on, so sliding it to 0 is a change and turns the
		// preference off.
		slide(Robolectric.buildActivity(NotifySettingActivity.class).setup().get().findViewById(R.id.open_notify), 0);
		assertFalse(AppPreferences.getInstance().isOpenStudyNotify());
	}

	@Test
	public void clearingAllCachesDeletesSoundsAndPictures() throws Exception {
		File sound = new File(FileManagerTool.getSoundDir(), "word.mp3");
		// There is one file in each cache folder. mkdirs creates folders that are missing, and
		// createNewFile must return true, so a file left from an earlier run fails the test here.
		File picture = new File(FileManagerTool.getPictureDir(), "word.jpg");
		for (File file : new File[] { sound, picture }) {
			file.getParentFile().mkdirs();
			assertTrue(file.createNewFile());
		}
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.setting_clear_cache).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		ListView list = (ListView) choice.findViewById(R.id.dialog_list);
		// The clear dialog offers four choices. Index 3 is the one that clears everything, as the
		// success toast below confirms.
		assertEquals(4, list.getAdapter().getCount());
		list.performItemClick(null, 3, 3);
		// Confirming the choice opens a second confirm dialog, and both must be pressed before the
		// files are deleted.
		choice.findViewById(R.id.sureBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
		assertFalse(sound.exists());
		assertFalse(picture.exists());
		assertEquals(settings.getString(R.string.clear_cache_all_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpAndAboutOpen() {
		SettingActivity settings = openSettings();
		HelpOrAboutActivity help = open(settings, R.id.setting_using_help, HelpOrAboutActivity.class);
		assertEquals("Help", ((TextView) help.findViewById(R.id.centerTitle)).getText().toString());
		assertTrue(((TextView) help.findViewById(R.id.help_lable)).getText().toString().startsWith("Using Digitize"));
		// The same settings screen is reused. open takes the next recorded intent, so each click
		// is checked on its own.
		HelpOrAboutActivity about = open(settings, R.id.setting_about, HelpOrAboutActivity.class);
		assertTrue(((TextView) about.findViewById(R.id.help_lable)).getText().toString().contains("Version 1.0"));
	}

	@Test
	public void feedbackWithTextReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
		// The feedback list is a static field of the server and is kept across tests, so only
		// entries added after this count are checked.
		int before = SettingPaths.feedbacks.size();
		FeedbackActivity empty = open(openSettings(), R.id.setting_user_feedback, FeedbackActivity.class);
		// With both fields empty, the submit shows the empty-content toast and the screen stays
		// open.
		empty.findViewById(R.id.feedback_submit).performClick();
		assertEquals(empty.getString(R.string.feedback_content_isnull), ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());

		FeedbackActivity feedback = open(openSettings(), R.id.setting_user_feedback, FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.feedback_edittext_feedback)).setText("Add more words & phrases");
		((EditText) feedback.findViewById(R.id.feedback_edittext_contact)).setText("me@mail.example");
		feedback.findViewById(R.id.feedback_submit).performClick();
		// The screen finishing marks the end of the send, so the toast and the server's list are
		// read only after that.
		waitFor(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.feedback_send_success), ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, SettingPaths.feedbacks.size());
		// The new entry sits at index before, and it must hold the typed message and contact
		// unchanged.
		SettingPaths.Feedback sent = SettingPaths.feedbacks.get(before);
		assertEquals("Add more words & phrases", sent.message);
		assertEquals("me@mail.example", sent.contact);
	}

	@Test
	public void quittingSendsTheRecordedEventsToTheStatisticsServer() throws Exception {
		// The about click records the event that is checked below as h10. The quit dialog's
		// confirm then sends the recorded events.
		open(openSettings(), R.id.setting_about, HelpOrAboutActivity.class);
		DialogUtil.getInstance().showQuitDialog(openSettings());
		ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
		// The server files events under the client id, so the id the app holds is the lookup key.
		String cid = AppPreferences.getInstance().getClientId();
		// the about item's event and the quit's
		waitFor(() -> String.valueOf(StatisticsPaths.events.get(cid)).contains("app_quit|"));
		assertTrue(StatisticsPaths.events.get(cid).toString().contains("h10|"));
	}

	@Test
	public void updateCheckBringsTheSystemMessageAndTurnsOnTheLogsSent() throws Exception {
		// These are set before the settings screen opens, so the update check receives the notice
		// and the log switch.
		StubServer.notice = "New words were added to the dictionary.";
		StubServer.logSwitch = "OK";
		StubServer.logType = "error";
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.setting_software_update).performClick();
		// The server reports 1.0, so the check ends in a "newest version" toast. String.valueOf
		// covers the time before any toast exists.
		waitFor(() -> "Version 1.0 is the newest version.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		HelpOrAboutActivity messages = open(settings, R.id.setting_system_msg, HelpOrAboutActivity.class);
		// The system message screen shows the server's notice text exactly.
		assertEquals(StubServer.notice, ((TextView) messages.findViewById(R.id.help_lable)).getText().toString());

		// a database error is recorded and written; an upload, as each start makes one, sends it
		StatisticsManager.getInstance().recordMessage("DL", "disk full", "error");
		// The record is written out before any upload, because uploadLogs sends what has been
		// written.
		StatisticsManager.getInstance().writeLogs();
		String cid = AppPreferences.getInstance().getClientId();
		waitFor(() -> {
			// Each poll calls uploadLogs again until this client's log on the server holds the
			// record: "error_DL", then a number, then the message, with the fields split by |.
			StatisticsManager.getInstance().uploadLogs();
			return String.valueOf(StatisticsPaths.logs.get(cid)).matches(".*\\|error_DL\\|\\d+\\|disk full\\|.*");
		});
	}

	@Test
	public void updateNowDownloadsTheNewVersionsPackage() throws Exception {
		// A server version of 2.3 with a URL and a description line makes the check offer an
		// update instead of a toast.
		StubServer.currentVersion = "2.3";
		StubServer.updateUrl = "http://downloads.example/files/update-2.3.apk";
		StubServer.updateDesc = new String[] { "More words" };
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.setting_software_update).performClick();
		// The latest dialog may be null or an earlier dialog at first, so the wait also requires
		// the update dialog's content view.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_content_text) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String text = ((TextView) dialog.findViewById(R.id.update_dialog_content_text)).getText().toString();
		// The text is passed as the failure message. The content holds the new-version string
		// followed by 2.3, and description lines are numbered from 1.
		assertTrue(text, text.contains(settings.getString(R.string.update_find_new_version) + "2.3"));
		assertTrue(text, text.contains("1:More words"));

		dialog.findViewById(R.id.update_dialog_sure).performClick();
		// Robolectric records started services without running them, so the intent the confirm
		// recorded is run through a DictService built here.
		Robolectric.buildService(DictService.class, shadowOf(settings).getNextStartedService()).create().startCommand(0, 1);
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		// The install screen is recorded on the application's shadow, and that shadow is polled
		// until the download has finished.
		waitFor(() -> application.peekNextStartedActivity() != null);
		Intent install = application.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The VIEW intent's data path names the saved package, and its bytes must be the version
		// 2.3 file the server served.
		String apk = new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8);
		assertTrue(apk.startsWith("Stand-in update package, version 2.3"));
	}
}

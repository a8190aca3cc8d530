package cn.telleto.android.digitize.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;
import android.widget.TextView;

import cn.telleto.android.digitize.account.AccountInfo;
import cn.telleto.android.digitize.activity.MemoCategoryActivity;
import cn.telleto.android.digitize.activity.WordReadyPlanActivity;
import cn.telleto.android.digitize.dao.DatabaseTool;
import cn.telleto.android.digitize.dao.LoginDao;
import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.task.ServerBusiness;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.stub.server.StubServer;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The vocabulary book of a logged-in user goes to the server stand-in and comes back. */
@RunWith(RobolectricTestRunner.class)
public class MemoSyncTest {

    /**
     * The same uid is the session's value on the server and the local account's uid.
     */
    private static final String UID = "7001";

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // as StartActivity does before the tabs open
        DatabaseTool.createAllTables();
        DictionaryManager.getInstance().load();
    }

    @After
    public void stopServer() {
        StubServer.stop();
        MemoDao.close();
        LoginDao.closeDatabase();
    }

    /** The user logged in on this install with a session the passport gave out. */
    private static void logIn(String auth) {
        // The server maps this auth to UID, so requests that carry it count as this user's
        // requests.
        StubServer.sessions.put(auth, UID);
        AccountInfo account = new AccountInfo();
        account.uid = UID;
        account.auth = auth;
        account.userName = "reader";
        account.loginType = "4";
        account.sessionToken = "";
        account.remainingDays = "" + System.currentTimeMillis();
        LoginDao.saveUserInfo(account);
    }

    /** The tab's sync button, until the sync has answered. */
    private static void sync(final MemoCategoryActivity tab) throws InterruptedException {
        final String done = tab.getString(R.string.sync_success);
        // The toasts are reset first, so the success toast of an earlier sync does not end the
        // wait at once.
        ShadowToast.reset();
        tab.findViewById(R.id.left_rectangle_btn).performClick();
        // String.valueOf turns the null returned before any toast into "null", which never matches
        // the success text.
        MemoBookTest.runUntil(() -> done.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The server time, the given number of days from now, as StartActivity sets it. */
    private static void setServerDay(int day) {
        // The two values are set together: the app start is now on the elapsed clock, and the
        // server time is offset by whole days. For example, day -1 gives now minus 86,400,000 ms.
        AppPreferences.getInstance().setAppStartTime(SystemClock.elapsedRealtime());
        AppPreferences.getInstance().setServerTime(System.currentTimeMillis() + day * AlarmManager.INTERVAL_DAY);
    }

    /** What the study plan screen's start button says, once the plan is loaded. */
    private static String planScreenText() throws InterruptedException {
        TextView start = Robolectric.buildActivity(WordReadyPlanActivity.class).setup().get().findViewById(R.id.start_word_plan_text);
        // the screen starts loading the plan 50 ms after it resumes
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        MemoBookTest.runUntil(() -> start.getText().length() > 0);
        return start.getText().toString();
    }

    @Test
    public void aFreshInstallOfTheSameUserGetsTheSyncedBookAndPlanProgressBack() throws Exception {
        logIn("auth-one");
        // The first review falls on the day before, so the two reviews land on two plan days, as
        // countPlanDays later expects.
        setServerDay(-1);
        ActivityController<MemoCategoryActivity> tabScreen = Robolectric.buildActivity(MemoCategoryActivity.class).setup();
        MemoCategoryActivity tab = tabScreen.get();
        MemoBookTest.addCategory(tab, "Fruit");
        MemoBookTest.addWordFromDetail("apple", "Fruit");
        // the detail's dialog put the word in the plan too; it is reviewed on two days, with a sync after each
        String apple = DictionaryManager.getInstance().getEntry("apple").getUwid();
        MemoDao.reviewWordWithTime(UID, apple, 1);
        sync(tab);
        setServerDay(0);
        MemoDao.reviewWordWithTime(UID, apple, 1);
        sync(tab);
        // the progress sent is marked synced, so the next sync does not send it again
        assertNull(MemoDao.getMemoSyncPayload("plan_review_progress", UID));
        String reviewed = tab.getString(R.string.word_plan_review_over);
        assertEquals(reviewed, planScreenText());

        // a fresh install: no local data, the same user logs in again
        Context app = RuntimeEnvironment.getApplication();
        // The open databases are closed before their files are deleted. Then the preferences are
        // cleared, so nothing of the first install remains.
        MemoDao.close();
        LoginDao.closeDatabase();
        for (File file : new File(app.getFilesDir(), "database").listFiles()) {
            file.delete();
        }
        app.getSharedPreferences("wjs_sc32_config", Context.MODE_PRIVATE).edit().clear().commit();
        // The tables are created again in the now empty database folder.
        DatabaseTool.createAllTables();
        setServerDay(0);
        // the new install's first request to the server gets it a client id
        assertTrue(ServerBusiness.fetchCid());
        // A second login gives a new auth for the same uid.
        logIn("auth-two");
        tabScreen = Robolectric.buildActivity(MemoCategoryActivity.class).setup();
        tab = tabScreen.get();
        // Before the sync, the new install has no Fruit category.
        assertFalse(MemoBookTest.names(MemoDao.queryCategories(UID, false, false)).contains("Fruit"));

        sync(tab);
        assertEquals(List.of("apple"), MemoBookTest.shownWords(MemoBookTest.openWords(tabScreen, "Fruit")));
        // This expects one plan day for each of the two review days, restored from the server.
        assertEquals(2, MemoDao.countPlanDays(UID));
        assertEquals(reviewed, planScreenText());
    }
}

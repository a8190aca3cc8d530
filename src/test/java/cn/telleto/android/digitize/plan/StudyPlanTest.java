/*
 * Drives the study plan screens for the user "0" under Robolectric, against the real databases and
 * dictionary that setUp prepares before every test. Each test seeds words through MemoDao or
 * DictionaryCache, opens a screen, and reads the result from its views, the database, or the
 * shadow intents, alarms and notifications. The screens load on their own threads, so every check
 * first polls through waitUntil, which both runs the main looper and yields real time. The plan's
 * words are put in with putInPlan because no plan screen has run yet to create their category.
 */
package cn.telleto.android.digitize.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.telleto.android.digitize.activity.HomeActivity;
import cn.telleto.android.digitize.activity.NotifySettingActivity;
import cn.telleto.android.digitize.activity.WordIndexActivity;
import cn.telleto.android.digitize.activity.WordPlanActivity;
import cn.telleto.android.digitize.activity.WordPrgressFamiliarActivity;
import cn.telleto.android.digitize.activity.WordReadyPlanActivity;
import cn.telleto.android.digitize.activity.WordReviewActivity;
import cn.telleto.android.digitize.activity.WordReviewSummaryActivity;
import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.DatabaseTool;
import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.dictionary.DictionaryCache;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.memo.MemoItem;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.digitize.wordlist.WordListBuilder;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The study plan jobs, as a user without a login (user "0") does them. */
@RunWith(RobolectricTestRunner.class)
public class StudyPlanTest {

    private static final String USER = "0";

    @Before
    public void setUp() {
        // Databases are opened before their tables are created, and the dictionary is loaded last
        // because uwid() and the screens look words up in it.
        DatabaseTool.initAllDatabases();
        DatabaseTool.createAllTables();
        DictionaryManager.getInstance().load();
        // the server time, as StartActivity sets it
        AppPreferences.getInstance().setAppStartTime(SystemClock.elapsedRealtime());
        // Recording the start time and setting the server time to now makes the app's idea of
        // today match the device clock, so words reviewed in a test count as reviewed today.
        AppPreferences.getInstance().setServerTime(System.currentTimeMillis());
    }

    /** The screens load the dictionary and the plan on threads of their own. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 rounds: each advances the main looper's clock by 100 ms and sleeps 20 ms
        // of real time so background threads can post their results, giving roughly two seconds of
        // real waiting at most.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The condition is asked once more, so a wait that ran out fails the test here instead of
        // letting later asserts report a confusing value.
        assertTrue(done.getAsBoolean());
    }

    private static String uwid(String word) {
        return DictionaryManager.getInstance().getEntry(word).getUwid();
    }

    /** Words in the plan, whose category the plan screens create. */
    private static void putInPlan(String... words) {
        // Creates the user's default categories first, since getOrCreatePlan and the plan table
        // depend on them when no screen has done so.
        MemoDao.initDefaultCategories(USER);
        // Every word is inserted by its dictionary uwid into the plan's own table, so the plan
        // screens see them as planned words.
        String table = WordListBuilder.getOrCreatePlan(USER).getTableName();
        for (String word : words) {
            MemoDao.addUwidToTable(uwid(word), table, USER);
        }
    }

    private static String key(ListView list, int row) {
        // Rows of these lists are MemoItem objects whose key is the headword, which lets asserts
        // name words instead of positions.
        return ((MemoItem) list.getAdapter().getItem(row)).getKey();
    }

    @Test
    public void aPlanIsMadeFromTheHistoryAndItsWordsAreListedAndSearched() throws Exception {
        // Three looked-up words become the history the plan is built from; apple and apply share a
        // first letter and bank has another.
        DictionaryCache.accessWord("apple", 0);
        DictionaryCache.accessWord("apply", 0);
        DictionaryCache.accessWord("bank", 0);
        // no plan yet: "create" opens the word lists
        WordReadyPlanActivity ready = Robolectric.buildActivity(WordReadyPlanActivity.class).setup().get();
        View noPlan = ready.findViewById(R.id.no_word_ready_plan_view);
        waitUntil(() -> noPlan.getVisibility() == View.VISIBLE);
        ready.findViewById(R.id.right_text).performClick();
        Intent next = shadowOf(ready).getNextStartedActivity();
        WordPlanActivity activity = Robolectric.buildActivity(WordPlanActivity.class, next).setup().get();
        ListView list = activity.findViewById(R.id.word_plan_list);
        // the history, by first letter: "A ( 2 )", apple, apply, "B ( 1 )", bank
        waitUntil(() -> list.getAdapter().getCount() == 5);
        // Row 0 is the "A ( 2 )" header and row 1 is apple, so apply sits at index 2.
        assertEquals("apply", key(list, 2));

        activity.findViewById(R.id.add_all_word).performClick();
        // the adding thread is done when the badge of my plan shows its words
        TextView planned = activity.findViewById(R.id.middle_tight_text);
        waitUntil(() -> "3".equals(planned.getText().toString()));
        // All three history words were added, so the default category holds three uwids.
        assertEquals(3, MemoDao.getDefaultCategoryUwids(USER).size());

        // my plan lists the words added
        activity.findViewById(R.id.right_selected).performClick();
        // My plan shows the same grouping of two headers and three words, which puts bank, the
        // only B word, last at index 4.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("bank", key(list, 4));

        activity.findViewById(R.id.plan_search_btn).performClick();
        ((EditText) activity.findViewById(R.id.search_text)).setText("app");
        // Filtering by "app" leaves just apple and apply, with no header rows, in alphabetical
        // order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("apple", key(list, 0));
        assertEquals("apply", key(list, 1));
    }

    @Test
    public void aReviewOfThePlanChangesTheFamiliarityOfItsWords() throws Exception {
        putInPlan("apple", "bank", "book");
        WordReadyPlanActivity ready = Robolectric.buildActivity(WordReadyPlanActivity.class).setup().get();
        TextView start = ready.findViewById(R.id.start_word_plan_text);
        // The start button text is the word_plan_numbers format filled with 3, which appears only
        // once the plan has counted all three planned words as due.
        String threeDue = String.format(ready.getString(R.string.word_plan_numbers), 3);
        waitUntil(() -> threeDue.equals(start.getText().toString()));
        ready.findViewById(R.id.start_word_plan_layout).performClick();
        Intent next = shadowOf(ready).getNextStartedActivity();
        // Tapping start must open the review screen, not the word lists shown when there is no
        // plan.
        assertEquals(WordReviewActivity.class.getName(), next.getComponent().getClassName());

        WordReviewActivity review = Robolectric.buildActivity(WordReviewActivity.class, next).setup().get();
        TextView word = review.findViewById(R.id.word_text);
        waitUntil(() -> word.getText().length() > 0);
        // known, unknown, known; the unknown word comes again and is known then
        review.findViewById(R.id.btn_known).performClick();
        // The second word shown is captured before it is marked unknown, because the order of the
        // three words is left to the review screen.
        String unknown = word.getText().toString();
        review.findViewById(R.id.btn_unknown).performClick();
        review.findViewById(R.id.btn_known).performClick();
        // After the unknown answer and one more known answer, the unknown word is shown again
        // rather than ending the review.
        assertEquals(unknown, word.getText().toString());
        review.findViewById(R.id.btn_known).performClick();

        Map levels = MemoDao.getFamiliarLevels(USER);
        for (String w : new String[] { "apple", "bank", "book" }) {
            // The word answered unknown once ends at level 1 and the words known on first sight at
            // level 2; the word itself is the assert message so a failure names it.
            assertEquals(w, w.equals(unknown) ? 1 : 2, ((Integer) levels.get(uwid(w))).intValue());
        }
        assertEquals(WordReviewSummaryActivity.class.getName(),
                shadowOf(review).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quickReciteListsTheWordsOfTheLetterPicked() throws Exception {
        Intent intent = new Intent().putExtra("extra_mode", true);
        Activity activity = Robolectric.buildActivity(WordIndexActivity.class, intent).setup().get();
        ListView letters = activity.findViewById(R.id.word_index_list);
        ListView words = activity.findViewById(R.id.word_intro_list);
        waitUntil(() -> words.getAdapter().getCount() == 3);
        assertEquals("application", key(words, 1));

        shadowOf(letters).performItemClick(1);
        assertEquals(3, words.getAdapter().getCount());
        assertEquals("bank", key(words, 0));
    }

    @Test
    public void theProgressOfALevelListsItsWordsAndTakesOneOutOfThePlan() throws Exception {
        putInPlan("apple", "bank", "book");
        // Apple and book get the review value 1 and bank gets 0, so the level list opened below is
        // expected to hold two rows.
        MemoDao.reviewWordWithTime(USER, uwid("apple"), 1);
        MemoDao.reviewWordWithTime(USER, uwid("bank"), 0);
        MemoDao.reviewWordWithTime(USER, uwid("book"), 1);
        // the home page's pie, whose tap on a slice opens the level's words
        FileManagerTool.initStorageDirs();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebView pie = home.findViewById(R.id.homePieWebView);
        waitUntil(() -> shadowOf(pie).getLastLoadDataWithBaseURL() != null);
        Matcher asset = Pattern.compile("file:///android_asset/([^\"]+)")
                .matcher(shadowOf(pie).getLastLoadDataWithBaseURL().data);
        while (asset.find()) {
            home.getAssets().open(asset.group(1)).close();
        }
        ((HomeActivity.HomeJavascriptInterface) shadowOf(pie).getJavascriptInterface("DICT")).ToDo("onclick:2");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WordPrgressFamiliarActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(WordPrgressFamiliarActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.word_progress_list);
        waitUntil(() -> list.getAdapter().getCount() == 2);

        // Builds the first row's view straight from the adapter so that its plan icon can be
        // clicked without a laid-out list.
        View row = list.getAdapter().getView(0, null, list);
        String word = ((MemoItem) list.getAdapter().getItem(0)).getKey();
        row.findViewById(R.id.img_is_plan).performClick();
        // Clicking the icon takes that word out of the plan, so its uwid is gone from the default
        // category.
        assertFalse(MemoDao.getDefaultCategoryUwids(USER).contains(uwid(word)));
    }

    @Test
    public void theSummaryPageShowsTheWordsReviewedAndKnownToday() throws Exception {
        putInPlan("apple", "bank", "book");
        // Three words are reviewed today and two of them with the value 1, which the summary below
        // shows as 3 reviewed and 2 studied.
        MemoDao.reviewWordWithTime(USER, uwid("apple"), 1);
        MemoDao.reviewWordWithTime(USER, uwid("bank"), 0);
        MemoDao.reviewWordWithTime(USER, uwid("book"), 1);
        Intent intent = new Intent().putExtra("summary_over", true);
        Activity summary = Robolectric.buildActivity(WordReviewSummaryActivity.class, intent).setup().get();
        WebView page = summary.findViewById(R.id.summaryWebView);
        waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);

        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("id='numberOfReviewWordsToday'>3</span>"));
        assertTrue(html.contains("id='numberOfStudiedWords'>2</span>"));
    }

    @Test
    public void aReminderSetForATimeRaisesANotificationWhenItsAlarmFires() throws Exception {
        putInPlan("apple");
        AppPreferences.getInstance().setNotifyEnabled(true);
        NotifySettingActivity activity = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
        activity.findViewById(R.id.notify_time_view).performClick();
        // Idling the looper lets the click show the time picker dialog before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // the dialog opens on the stored 08:00-20:00; the end wheel is dragged up by one hour
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        View endWheel = picker.findViewById(R.id.country2);
        // One hour is taken as a fifth of the wheel's height, so the touch moves from the third
        // row to the second, dragging the end wheel up one hour, from 20:00 to 21:00.
        int hour = endWheel.getHeight() / 5;
        assertTrue(hour > 0);
        long now = SystemClock.uptimeMillis();
        endWheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 3 * hour, 0));
        endWheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_MOVE, 10, 2 * hour, 0));
        endWheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 10, 2 * hour, 0));
        // A second of looper time lets the wheel finish scrolling to its new row before OK reads
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        picker.findViewById(R.id.btn_num_ok).performClick();
        assertEquals("08:00-21:00", AppPreferences.getInstance().getNotifyTime());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Two alarms are expected to be scheduled after the new window is saved.
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Comparing trigger times modulo one day checks that an alarm falls at 21:00 whatever date
        // it was scheduled for.
        long nine = StringUtils.toTimestamp("21:00") % AlarmManager.INTERVAL_DAY;
        assertTrue(alarms.getScheduledAlarms().stream()
                .anyMatch(alarm -> alarm.getTriggerAtMs() % AlarmManager.INTERVAL_DAY == nine));

        // no screen of the app is in front when the alarm fires
        DigitizeApplication.getInstance().checkSession(null);
        // Firing the first scheduled alarm and idling the looper runs its receiver, which must
        // post the reminder notification.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(100));
    }
}

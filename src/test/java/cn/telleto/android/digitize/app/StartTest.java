/*
 * Robolectric tests drive the app's start from the splash through the user guide to the bottom
 * tabs, with the stub server started before each test and stopped after it. start() builds the
 * splash and polls with nextStarted for the intent it launches. It then waits for the splash to
 * finish so the start's thread is done. Robolectric only records started activities, so each test
 * builds the next screen from the recorded intent. The default uncaught-exception handler is
 * captured before each test and put back after it. The second test calls start() twice in one test
 * and relies on the first run's state to change where the second one goes.
 */
package cn.telleto.android.digitize.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.telleto.android.digitize.TestServer;
import cn.telleto.android.digitize.activity.BottomTabActivity;
import cn.telleto.android.digitize.activity.HomeActivity;
import cn.telleto.android.digitize.activity.MemoCategoryActivity;
import cn.telleto.android.digitize.activity.RecommendActivity;
import cn.telleto.android.digitize.activity.SettingActivity;
import cn.telleto.android.digitize.activity.StartActivity;
import cn.telleto.android.digitize.activity.UserGuidanceActivity;
import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The JVM-wide default handler as it was before this test; it may be null, and setting null
	 * back simply clears the default.
	 */
	private Thread.UncaughtExceptionHandler handler;

	@Before
	public void startServer() throws Exception {
		// Captured before StubServer.start and before any activity runs, so the saved handler is
		// the one from before the app changed it.
		handler = Thread.getDefaultUncaughtExceptionHandler();
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
		// the start installs the app's CrashHandler for the whole JVM; later tests get the old one back
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/** Runs the main looper until the activity has started another one, and returns its intent. */
	private static Intent nextStarted(Activity activity) throws InterruptedException {
		// Polls up to 400 times with a 50 ms sleep, so about 20 seconds plus idling time pass
		// before the test fails. The start works on its own thread, so idling the looper alone
		// would not let that thread get ahead; the sleep does.
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper();
			// getNextStartedActivity takes the intent off the shadow's queue, so a second call for
			// the same activity sees only a later start.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		// The message names the activity that never launched anything, for example "StartActivity
		// started nothing".
		throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
	}

	private static Intent start() throws InterruptedException {
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = nextStarted(splash);
		// the start's own thread finishes the splash just after it starts the next screen
		TestServer.waitFor(splash::isFinishing);
		return next;
	}

	@Test
	public void startGoesFromTheSplashThroughTheGuideToTheTabs() throws Exception {
		Intent next = start();
		assertEquals(UserGuidanceActivity.class.getName(), next.getComponent().getClassName());

		UserGuidanceActivity guide = Robolectric.buildActivity(UserGuidanceActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.awesomepager);
		// The guide has seven pages, so index 6 in setCurrentItem below is the last one.
		assertEquals(7, pager.getAdapter().getCount());
		pager.setCurrentItem(6);
		ShadowLooper.idleMainLooper();
		// Every pager child is checked and the last visible entry button wins. If none is visible,
		// enter stays null and performClick throws a NullPointerException, which fails the test.
		View enter = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.entryMainView);
			if (button.getVisibility() == View.VISIBLE) {
				enter = button;
			}
		}
		enter.performClick();
		next = nextStarted(guide);
		assertEquals(BottomTabActivity.class.getName(), next.getComponent().getClassName());

		BottomTabActivity tabs = Robolectric.buildActivity(BottomTabActivity.class, next).setup().get();
		// ids and screens are parallel arrays: clicking ids[i] must make the current tab hold an
		// intent for screens[i].
		int[] ids = { R.id.bottom_layout1, R.id.bottom_layout2, R.id.bottom_layout3, R.id.bottom_layout4 };
		Class<?>[] screens = { HomeActivity.class, MemoCategoryActivity.class, RecommendActivity.class, SettingActivity.class };
		for (int i = 0; i < ids.length; i++) {
			tabs.findViewById(ids[i]).performClick();
			ShadowLooper.idleMainLooper();
			// Robolectric's TabHost keeps the tab's intent instead of starting it, so it is opened here
			ShadowTabSpec tab = Shadow.extract(shadowOf(tabs.getTabHost()).getCurrentTabSpec());
			Intent screen = tab.getContentAsIntent();
			assertEquals(screens[i].getName(), screen.getComponent().getClassName());
			// Each tab's activity is built and set up from its intent; the test only requires that
			// this completes without throwing.
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), screen).setup();
		}
	}

	@Test
	public void firstStartShowsTheGuideAndASecondStartDoesNot() throws Exception {
		Intent next = start();
		assertEquals(UserGuidanceActivity.class.getName(), next.getComponent().getClassName());
		// On the first start the guide is asked to show its images; the extra defaults to false
		// when absent.
		assertTrue(next.getBooleanExtra("showImage", false));
		// The guide is set up before the second start; the second start is expected to skip the
		// guide and go to the tabs.
		Robolectric.buildActivity(UserGuidanceActivity.class, next).setup();

		next = start();
		assertEquals(BottomTabActivity.class.getName(), next.getComponent().getClassName());
	}
}

package cn.telleto.android.digitize;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telleto.android.digitize.activity.BottomTabActivity;
import cn.telleto.android.digitize.activity.StartActivity;
import cn.telleto.android.digitize.activity.UserGuidanceActivity;
import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program: StartActivity in Robolectric with the server stand-in running, driven as a
 * user would: the splash, the guide pages swiped to the end, then each tab selected once; then a
 * second start with the same stored version, which goes straight to the tabs. Prints what each
 * screen shows. Run with: mvn -q test -Dtest=StartLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

	@Test
	public void start() throws Exception {
		// Started before any screen so their requests are answered; stopped in finally even when a
		// step fails.
		StubServer.start();
		try {
			Intent next = splash("first start");
			// The guide appears only if the splash chose it; otherwise the tabs follow directly.
			if (next.getComponent().getClassName().equals(UserGuidanceActivity.class.getName())) {
				next = guide(next);
			}
			tabs(next);

			// Runs in the same test, so whatever the first start stored is still in place.
			next = splash("second start");
			// The greedy match runs up to the last dot: "a.b.BottomTabActivity" prints as
			// "BottomTabActivity".
			System.out.println("   (hands on to " + next.getComponent().getClassName().replaceAll(".*\\.", "") + ")");
			tabs(next);
		} finally {
			StubServer.stop();
		}
	}

	/** Shows the splash and waits for its hand-off; returns the intent it started. */
	private static Intent splash(String title) throws Exception {
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		print("Splash (" + title + ")", controller.get());
		Intent next = nextStarted(controller.get());
		// Each screen's lifecycle is ended before the next one is built.
		controller.pause().stop().destroy();
		return next;
	}

	/** Swipes the guide to its last page and presses its enter button. */
	private static Intent guide(Intent intent) throws Exception {
		ActivityController<UserGuidanceActivity> controller = Robolectric.buildActivity(UserGuidanceActivity.class, intent).setup();
		UserGuidanceActivity activity = controller.get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.awesomepager);
		int count = pager.getAdapter().getCount();
		View page = null;
		for (int i = 0; i < count; i++) {
			// Without smooth scrolling, the page is in place after one idle.
			pager.setCurrentItem(i, false);
			idle();
			// the pager also holds the pages beside the current one: the current one is where it scrolled to
			for (int j = 0; j < pager.getChildCount(); j++) {
				if (pager.getChildAt(j).getLeft() == pager.getScrollX()) {
					page = pager.getChildAt(j);
				}
			}
			System.out.println("== Guide page " + (i + 1) + " of " + count + " (swiped)");
			print(page, "   ");
		}
		// page is the last page shown; a pager with no pages would leave it null here.
		View enter = page.findViewById(R.id.entryMainView);
		System.out.println("   (presses the enter button)");
		enter.performClick();
		Intent next = nextStarted(activity);
		controller.pause().stop().destroy();
		return next;
	}

	/** Opens the tabs and selects each one once. */
	private static void tabs(Intent intent) throws Exception {
		ActivityController<BottomTabActivity> controller = Robolectric.buildActivity(BottomTabActivity.class, intent).setup();
		BottomTabActivity activity = controller.get();
		int[] tabs = { R.id.bottom_layout1, R.id.bottom_layout2, R.id.bottom_layout3, R.id.bottom_layout4 };
		print("Tabs", activity);
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(tabs[i]).performClick();
			idle();
			// Robolectric's TabHost keeps the tab's intent instead of starting it, so it is opened here
			ShadowTabSpec spec = Shadow.extract(shadowOf(activity.getTabHost()).getCurrentTabSpec());
			Intent screen = spec.getContentAsIntent();
			// asSubclass throws ClassCastException if the tab's content is not an Activity.
			Class<? extends Activity> type = Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> tab = Robolectric.buildActivity(type, screen).setup();
			idle();
			print("Tab " + (i + 1) + " \"" + spec.getIndicatorLabel() + "\": " + type.getSimpleName(), tab.get());
			tab.pause().stop().destroy();
		}
		controller.pause().stop().destroy();
	}

	/** Runs the main looper until the activity has started another one. */
	private static Intent nextStarted(Activity activity) throws Exception {
		// At most 400 rounds of 50 ms, about 20 s. getNextStartedActivity consumes the intent, and
		// sleeping gives other threads time to post to the main looper.
		for (int i = 0; i < 400; i++) {
			idle();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
	}

	private static void idle() {
		ShadowLooper.idleMainLooper();
	}

	private static void print(String title, Activity activity) {
		System.out.println("== " + title);
		print(activity.getWindow().getDecorView(), "   ");
	}

	/** Prints the visible texts and images of a view tree. */
	private static void print(View view, String indent) {
		// isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
		// skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Prints the text if any, else the hint; empty text with no hint prints nothing.
			String shown = text.getText().length() > 0 ? "\"" + text.getText() + "\"" : text.getHint() != null ? "(hint) \"" + text.getHint() + "\"" : null;
			if (shown != null) {
				System.out.println(indent + view.getClass().getSimpleName() + " " + shown);
			}
		} else if (view instanceof ImageView) {
			String name = view.getContentDescription() != null ? " \"" + view.getContentDescription() + "\""
					: view.getId() != View.NO_ID ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
			System.out.println(indent + "[image" + name + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children keep the same indent, so the output is a flat list.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}

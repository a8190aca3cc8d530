/*
 * Builds and sets up MainActivity under Robolectric and waits on the static load thread that the
 * activity started. It then dumps the content view tree with view ids and texts, and destroys the
 * activity, so the dump shows the screen after loading has finished.
 */
package cn.telleto.android.dcalc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the dcalc program: MainActivity in Robolectric, until its DictLoadThread ends, then
 * prints what the screen shows. Run with: mvn -q test -Dtest=DcalcLauncher
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DcalcLauncher {
	@Test
	public void start() throws Exception {
		// Android log output goes to standard output for this run; it is reset at the end so it
		// does not carry over to later tests.
		ShadowLog.stream = System.out;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// loadThread is a static field, so it is read with a null target; if it is null no thread
		// was started and the join is skipped.
		Field loadThread = MainActivity.class.getDeclaredField("loadThread");
		loadThread.setAccessible(true);
		Thread thread = (Thread) loadThread.get(null);
		if (thread != null)
			thread.join();
		MainActivity activity = controller.get();

		System.out.println("== MainActivity (canSearch=" + activity.canSearch + ", loaded=" + activity.loaded + ")");
		print(activity.findViewById(android.R.id.content), "");
		controller.destroy();
		ShadowLog.stream = null;
	}

	/**
	 * Walks the tree depth first, one line per view, adding two spaces of indent per level. The
	 * id's entry name is shown only for views that have an id, and text only for TextViews.
	 */
	private static void print(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}

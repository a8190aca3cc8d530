/*
 * Checks under Robolectric, against the local test server, that the recommend screen lists every
 * app the server offers, each row with the app's name and a loaded icon. It also checks that
 * clicking a row opens a download dialog that names that app. The server is started before each
 * test and stopped after it.
 */
package cn.telleto.android.digitize.setting;

import static cn.telleto.android.digitize.TestServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.telleto.android.digitize.TestServer;
import cn.telleto.android.digitize.activity.RecommendActivity;
import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.stub.server.SettingPaths;
import cn.telleto.android.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

	@Before
	public void start() throws Exception {
		TestServer.start();
	}

	@After
	public void stop() {
		StubServer.stop();
	}

	@Test
	public void theTabListsTheServersAppsWithImages() throws Exception {
		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		ListView list = (ListView) recommend.findViewById(R.id.recommend_list);
		// The list fills after the server answers, so the row count is polled until it equals the
		// length of the APPS table before any row is read.
		waitFor(() -> list.getAdapter().getCount() == SettingPaths.APPS.length);
		for (int i = 0; i < SettingPaths.APPS.length; i++) {
			// Passing a null convertView makes the adapter inflate a new row for position i; its
			// name text must equal column 0 of APPS entry i.
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			assertEquals(SettingPaths.APPS[i][0], ((TextView) row.findViewById(R.id.recommend_item_name)).getText().toString());
			ImageView icon = (ImageView) row.findViewById(R.id.recommend_item_img);
			// Icons can arrive after the row text, so each row's drawable is waited for on its
			// own.
			waitFor(() -> icon.getDrawable() != null);
		}
		// a row opens the app's details
		((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0).performClick();
		// The row click shows a dialog whose name field is the dialog label string followed by
		// APPS[1][0], the name of the second app.
		TextView name = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.recommend_download_dialog_name);
		assertEquals(recommend.getString(R.string.recommend_download_dialog_name) + SettingPaths.APPS[1][0], name.getText().toString());
	}
}

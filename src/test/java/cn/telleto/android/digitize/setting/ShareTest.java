/*
 * Checks under Robolectric that share accounts are bound and unbound on the share settings screen,
 * and that a word is posted through each share service. Every test first opens the app's databases
 * and creates their tables. Sign-in goes through an alert with a text field: the helper types a
 * name, confirms it, and idles the main looper so the result reaches the screen. Posts are read
 * back from static lists on each service's SDK class; the sizes are taken beforehand so that only
 * new entries are checked.
 */
package cn.telleto.android.digitize.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.telleto.android.digitize.activity.ShareActivity;
import cn.telleto.android.digitize.activity.ShareSetActivity;
import cn.telleto.android.digitize.dao.DatabaseTool;
import cn.telleto.android.digitize.wjs_sc32.R;

import com.meltavex.api.connect.android.Renren;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private static final String WORD = "anchor: n. a heavy object that keeps a ship in place";

	@Before
	public void start() {
		DatabaseTool.initAllDatabases();
		DatabaseTool.createAllTables();
	}

	/** Signs in on the service's stand-in page that the click opens. */
	private static void signIn(View view, String name) {
		view.performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) prompt.findViewById(android.R.id.edit)).setText(name);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs what the sign-in posted to the main thread before the caller checks the
		// screen.
		ShadowLooper.idleMainLooper();
	}

	private static ShareActivity openShare() {
		// The share screen reads the text to post from the "content" extra and the link from the
		// "link" extra.
		Intent intent = new Intent().putExtra("content", WORD).putExtra("link", "http://mobile.example");
		return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
	}

	@Test
	public void accountsAreBoundAndUnboundInShareSettings() {
		ShareSetActivity set = Robolectric.buildActivity(ShareSetActivity.class).setup().get();
		TextView sina = (TextView) set.findViewById(R.id.share_set_sina_state);
		assertEquals(set.getString(R.string.share_set_unbound), sina.getText().toString());
		signIn(set.findViewById(R.id.share_set_sina), "alice");
		// The state label shares one TextView across the change, so it must update in place after
		// sign-in.
		assertEquals(set.getString(R.string.share_set_bound), sina.getText().toString());
		// bound on a new screen too; unbinding asks first
		set = Robolectric.buildActivity(ShareSetActivity.class).setup().get();
		sina = (TextView) set.findViewById(R.id.share_set_sina_state);
		assertEquals(set.getString(R.string.share_set_bound), sina.getText().toString());
		// Clicking a bound account asks before unbinding, and pressing the confirm turns the same
		// label back to unbound.
		set.findViewById(R.id.share_set_sina).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
		assertEquals(set.getString(R.string.share_set_unbound), sina.getText().toString());
	}

	@Test
	public void aWordIsSharedThroughEachService() {
		// The list sizes taken here are the indexes at which this test's posts will appear.
		int weibo = Weibo.shared.size(), tencent = Tencent.shared.size(), renren = Renren.shared.size();
		signIn(Robolectric.buildActivity(ShareSetActivity.class).setup().get().findViewById(R.id.share_set_sina), "alice");

		ShareActivity share = openShare();
		// Sina was bound in share settings: a click chooses it; the others sign in first
		share.findViewById(R.id.share_sina_icon).performClick();
		signIn(share.findViewById(R.id.share_tencent_icon), "bob");
		signIn(share.findViewById(R.id.share_renren_icon), "carol");
		for (int id : new int[] { R.id.share_sina_icon, R.id.share_tencent_icon, R.id.share_renren_icon }) {
			// Each of the three icons must be selected before sending, whether it was bound
			// earlier or just signed in.
			assertTrue(share.findViewById(id).isSelected());
		}
		share.findViewById(R.id.right_btn).performClick();
		// Pressing send finishes the screen only after the looper has run the posting.
		ShadowLooper.idleMainLooper();
		assertTrue(share.isFinishing());
		assertEquals(WORD, Weibo.shared.get(weibo));
		// The Tencent list gets two entries for one share, each prefixed by an API path and a tab.
		assertEquals("t/add_t\t" + WORD, Tencent.shared.get(tencent));
		assertEquals("share/add_share\t" + WORD, Tencent.shared.get(tencent + 1));
		assertEquals(WORD, Renren.shared.get(renren));

		// The size is taken before the share, so the entry at this index is the one this share
		// adds.
		int weixin = com.tencent.mm.sdk.openapi.b.sent.size();
		share = openShare();
		share.findViewById(R.id.share_weixin).performClick();
		// This button sends at once and finishes the screen without the send button; the entry
		// carries the word as its description and the link as its page URL.
		assertTrue(share.isFinishing());
		assertEquals(WORD, com.tencent.mm.sdk.openapi.b.sent.get(weixin).b.description);
		assertEquals("http://mobile.example", com.tencent.mm.sdk.openapi.b.sent.get(weixin).b.mediaObject.webpageUrl);
	}
}

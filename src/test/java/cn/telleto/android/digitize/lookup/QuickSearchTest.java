/*
 * Tests that pressing Enter in the quick search field starts the word detail screen. The started
 * intent carries the typed word as "search_key" and the "quick_search" flag.
 */
package cn.telleto.android.digitize.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.telleto.android.digitize.activity.QuickSearchActivity;
import cn.telleto.android.digitize.activity.WordDetailActivity;
import cn.telleto.android.digitize.wjs_sc32.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickSearchTest {

	@Test
	public void enterOpensTheTypedWord() {
		QuickSearchActivity quick = Robolectric.buildActivity(QuickSearchActivity.class).setup().get();
		EditText search = (EditText) quick.findViewById(R.id.searchText);
		search.setText("bank");
		// Only the key-up event for Enter is dispatched, and it alone is expected to trigger the
		// search.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

		Intent next = shadowOf(quick).getNextStartedActivity();
		assertEquals(WordDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("bank", next.getStringExtra("search_key"));
		// The extra defaults to false when absent, so the assertion proves it was set.
		assertTrue(next.getBooleanExtra("quick_search", false));
	}
}

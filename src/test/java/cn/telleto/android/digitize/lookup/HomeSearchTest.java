/*
 * Robolectric tests of the home tab's search. Setup prepares the storage folders and tables and
 * builds HomeActivity. search() types text and presses the search button. shows() walks a view
 * tree depth-first for a text view containing the given text. One test follows typed text through
 * the suggestion list, the word's detail screen and the history list. The other two check that an
 * unknown word gives a toast and opens nothing, and that an empty search does nothing at all.
 */
package cn.telleto.android.digitize.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.telleto.android.digitize.activity.HomeActivity;
import cn.telleto.android.digitize.activity.WordDetailActivity;
import cn.telleto.android.digitize.dao.DatabaseTool;
import cn.telleto.android.digitize.dictionary.DictEntry;
import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.wjs_sc32.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The search on the home tab: suggestions, the word's detail, the history, and what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

	private HomeActivity home;

	@Before
	public void openHome() {
		// what the start prepares before the tabs open
		FileManagerTool.initStorageDirs();
		DatabaseTool.initAllDatabases();
		DatabaseTool.createAllTables();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private void search(String text) {
		((EditText) home.findViewById(R.id.searchText)).setText(text);
		home.findViewById(R.id.homeRightBtn).performClick();
	}

	/** Whether a text view under view shows text. */
	static boolean shows(View view, String text) {
		// The match is a substring, so "n. 苹果" is found inside a longer meaning; String.valueOf
		// turns null text into "null" instead of throwing.
		if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
			return true;
		}
		// Children are searched in order and the walk stops at the first match.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void typedWordShowsSuggestionsOpensItsMeaningAndJoinsTheHistory() {
		((EditText) home.findViewById(R.id.searchText)).setText("app");
		ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.dictViewFlipper);
		ListView suggestions = (ListView) home.findViewById(R.id.suggestionListView);
		// Flipper child 1 shows the suggestion list; the history list is child 2.
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(3, suggestions.getAdapter().getCount());

		// The first suggestion is clicked with no row view; "app" lists three suggestions and the
		// first is "apple".
		suggestions.performItemClick(null, 0, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(WordDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("apple", next.getStringExtra("search_key"));

		WordDetailActivity detail = Robolectric.buildActivity(WordDetailActivity.class, next).setup().get();
		// Idling runs the detail screen's posted work before its pager is searched for the
		// meaning.
		ShadowLooper.idleMainLooper();
		assertTrue(shows(detail.findViewById(R.id.view_pager), "n. 苹果"));

		home.findViewById(R.id.homeHistoryBtn).performClick();
		assertEquals(2, flipper.getDisplayedChild());
		ListView history = (ListView) home.findViewById(R.id.historyListView);
		// The looked-up word is read at position 1 of the history adapter.
		assertEquals("apple", ((DictEntry) history.getAdapter().getItem(1)).getWord());
	}

	@Test
	public void wordNotInTheDictionaryIsToldAndOpensNothing() {
		search("qwertyuiop");
		// The toast text is compared with the string resource, so translations don't break the
		// check.
		assertEquals(home.getString(R.string.home_no_word), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void emptySearchDoesNothing() {
		search("");
		// getLatestToast being null means no toast at all was shown, not even the no-word one.
		assertNull(ShadowToast.getLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}

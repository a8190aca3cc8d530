/*
 * Runs the purchase screens of a user who has not paid, against TestServer and the payment paths
 * it serves, with the orders map and the static DictionaryCache reset before every test. openTrade
 * goes from the product page to the trade screen the way the buy button does, and pay touches a
 * payment option and returns the text of the result dialog. The tests then check the server's
 * order records in PurchasePaths.orders, the order id kept by LoginDao, and the dialogs and toasts
 * shown.
 */
package cn.telleto.android.digitize.purchase;

import static cn.telleto.android.digitize.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.telleto.android.digitize.TestServer;
import cn.telleto.android.digitize.activity.BottomTabActivity;
import cn.telleto.android.digitize.activity.LicenseActivity;
import cn.telleto.android.digitize.activity.ProductActivity;
import cn.telleto.android.digitize.activity.TradeActivity;
import cn.telleto.android.digitize.activity.WordDetailActivity;
import cn.telleto.android.digitize.dao.LoginDao;
import cn.telleto.android.digitize.dictionary.DictionaryCache;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.stub.server.PurchasePaths;
import cn.telleto.android.stub.server.StubServer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The purchase screens of an unpaid user, against the server and payment stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	@Before
	public void start() throws Exception {
		TestServer.start();
		// The tests read the first entry of the orders map, and one checks that it has exactly one
		// entry, so orders left by earlier tests must go.
		PurchasePaths.orders.clear();
		// DictionaryCache is static: the words, pages and unlocked words of earlier tests' word
		// screens stay in it; this user has looked up nothing yet.
		DictionaryCache.clearCaches();
		Field unlocked = DictionaryCache.class.getDeclaredField("unlockedWords");
		unlocked.setAccessible(true);
		// The static unlockedWords field is set back to null by reflection as well, so no word
		// counts as unlocked for this user.
		unlocked.set(null, null);
	}

	@After
	public void stop() {
		StubServer.stop();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The device has the payment app of this package installed. */
	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Registers a PackageInfo with the shadow package manager so the trade screen finds that
		// payment app installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Opens the trade screen from the product page, as the buy button does. */
	private static TradeActivity openTrade() throws InterruptedException {
		ProductActivity product = Robolectric.buildActivity(ProductActivity.class).setup().get();
		View buy = product.findViewById(R.id.bug_unlock);
		// The buy button becomes visible only after the product page has loaded, so it is not
		// clicked before then.
		waitFor(() -> buy.getVisibility() == View.VISIBLE);
		buy.performClick();
		Intent trade = shadowOf(product).getNextStartedActivity();
		assertEquals(TradeActivity.class.getName(), trade.getComponent().getClassName());
		return Robolectric.buildActivity(TradeActivity.class, trade).setup().get();
	}

	/** Touches a pay type on the trade screen and waits for the result dialog; returns its text. */
	private static String pay(TradeActivity trade, int type) throws InterruptedException {
		View option = trade.findViewById(type);
		// The option is driven by a down and an up touch event rather than performClick.
		option.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		option.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Waits until the latest dialog is the one holding the trade_result view, since another
		// dialog may be the latest one before then.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.trade_result) != null);
		return text(ShadowDialog.getLatestDialog(), R.id.trade_result);
	}

	@Test
	public void anUnpaidUserReachesTheSearchLimitAndSeesTheLimitDialog() throws Exception {
		DictionaryManager.getInstance().load();
		List keys = DictionaryManager.getInstance().getKeys(true);
		int looked = 0;
		for (Object key : keys) {
			Intent intent = new Intent().putExtra("search_key", (String) key).putExtra("quick_search", true);
			ActivityController<WordDetailActivity> word = Robolectric.buildActivity(WordDetailActivity.class, intent).setup();
			// the first look-up also fetches the free term and its daily limit from the server
			waitFor(() -> AppPreferences.getInstance().getStartLine() != 0);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				String limit = String.valueOf(AppPreferences.getInstance().getValidateSearchWordTime());
				// The dialog must appear exactly when the number of screens opened earlier equals
				// the daily limit; with a limit of 5, words 0 to 4 open freely, looked reaches 5,
				// and the sixth word shows the dialog.
				assertEquals(limit, String.valueOf(looked));
				assertTrue(text(dialog, R.id.dialog_content_text).contains(limit));
				return;
			}
			// Each screen that showed no dialog is paused, stopped and destroyed before the next
			// word opens.
			word.pause().stop().destroy();
			looked++;
		}
		// Reached only when every dictionary key was opened and none showed the limit dialog.
		throw new AssertionError("no limit after " + looked + " words");
	}

	@Test
	public void theProductPageShowsTheServersOfferAndPrice() throws Exception {
		ProductActivity product = Robolectric.buildActivity(ProductActivity.class).setup().get();
		waitFor(() -> product.findViewById(R.id.bug_unlock).getVisibility() == View.VISIBLE);
		WebView page = (WebView) product.findViewById(R.id.productWebView);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Look up words without a daily limit"));

		TradeActivity trade = openTrade();
		// The trade screen shows the server's price prefixed with the yuan sign.
		assertEquals("¥" + PurchasePaths.PRICE, ((TextView) trade.findViewById(R.id.product_price)).getText().toString());
	}

	@Test
	public void anAlipayPaymentComesBackUnpaid() throws Exception {
		install("com.alipay.android.app");
		TradeActivity trade = openTrade();
		assertEquals(trade.getString(R.string.trade_result1), pay(trade, R.id.trade_type_alipay));
		assertEquals(1, PurchasePaths.orders.size());
		// An order was created on the server but not paid, and no order id is stored on the
		// device.
		assertFalse(PurchasePaths.orders.values().iterator().next().paid);
		assertEquals("", LoginDao.getOrderId());
	}

	@Test
	public void aUnionPayPaymentComesBackUnpaid() throws Exception {
		install("com.unionpay.uppay");
		TradeActivity trade = openTrade();
		assertEquals(trade.getString(R.string.trade_result1), pay(trade, R.id.trade_type_upay));
		assertFalse(PurchasePaths.orders.values().iterator().next().paid);
		assertEquals("", LoginDao.getOrderId());
	}

	@Test
	public void aPaymentTheTestMadeTakesThePaidPath() throws Exception {
		install("com.unionpay.uppay");
		TradeActivity trade = openTrade();
		// Arranges for the next payment to be completed, so the touch below follows the paid path.
		PurchasePaths.makeNextPayment();
		View option = trade.findViewById(R.id.trade_type_upay);
		// Only an up event is sent here; the screen finishing is the sign that the payment result
		// was handled.
		option.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(trade::isFinishing);

		Intent next = shadowOf(trade).getNextStartedActivity();
		assertEquals(BottomTabActivity.class.getName(), next.getComponent().getClassName());
		PurchasePaths.Order order = PurchasePaths.orders.values().iterator().next();
		assertTrue(order.paid);
		// After a paid order the device stores that order's number as its order id, and the app
		// returns to the tab screen.
		assertEquals(order.number, LoginDao.getOrderId());
	}

	@Test
	public void anActivationCodeIsRefusedAndAnEmptyOneIsNotSent() throws Exception {
		LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class).setup().get();
		View unlock = license.findViewById(R.id.license_unlock);
		unlock.performClick();
		// With the code field empty, only the tip toast appears and no request is sent.
		assertEquals(license.getString(R.string.trade_license_tip), ShadowToast.getTextOfLatestToast());

		((EditText) license.findViewById(R.id.license)).setText("ABCD-1234");
		unlock.performClick();
		// Waits until a toast other than the tip appears, which is the server's answer to the
		// code.
		waitFor(() -> !license.getString(R.string.trade_license_tip).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("This activation code is not valid.", ShadowToast.getTextOfLatestToast());
		assertFalse(license.isFinishing());
		// A refused code keeps the screen open and leaves no order id stored.
		assertEquals("", LoginDao.getOrderId());
	}
}

/*
 * Drives the account screens as a user would, against StubServer: registering by email or by
 * phone, logging out and in, changing and resetting the password, binding a phone, signing in
 * through the qq_login button, and refusing bad input. Text is set into EditTexts and buttons are
 * clicked. Since results arrive later, each step then polls with waitFor, which idles the main
 * looper between sleeps, for a sign that the step ended: the activity finishing, a new toast, a
 * view or dialog showing, or a code appearing in PassportPaths.sentCodes. Outcomes are checked
 * through the user that LoginDao has stored.
 */
package cn.telleto.android.digitize.account;

import static cn.telleto.android.digitize.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.telleto.android.digitize.TestServer;
import cn.telleto.android.digitize.activity.AccountManagerActivity;
import cn.telleto.android.digitize.activity.BindPhoneActivity;
import cn.telleto.android.digitize.activity.GetPwdActivity;
import cn.telleto.android.digitize.activity.LoginActivity;
import cn.telleto.android.digitize.activity.ModifyPasswordActivity;
import cn.telleto.android.digitize.dao.LoginDao;
import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.stub.server.PassportPaths;
import cn.telleto.android.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void start() throws Exception {
		// Besides starting StubServer, TestServer.start opens the databases and tables and fetches
		// the client id, so the first request in each test does not fail.
		TestServer.start();
	}

	@After
	public void stop() {
		// @After runs even when a test fails, so the server is stopped after every test.
		StubServer.stop();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static LoginActivity openLogin(boolean tipBindPhone) {
		// tipBindPhone makes the login screen offer phone binding after a successful sign-in, as
		// the first test checks.
		Intent intent = new Intent().putExtra("tipBindPhone", tipBindPhone);
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/** Signs in on the login screen and waits for it to finish. */
	private static LoginActivity login(String name, String password) throws InterruptedException {
		return login(name, password, false);
	}

	private static LoginActivity login(String name, String password, boolean tipBindPhone) throws InterruptedException {
		LoginActivity login = openLogin(tipBindPhone);
		type(login, R.id.login_name_et, name);
		type(login, R.id.login_password_et, password);
		// Both a successful and a failed sign-in show a toast, so a new toast marks the end of the
		// attempt either way; callers tell the two apart with isFinishing.
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		return login;
	}

	/** A new user registered by email and signed in; returns the name. */
	private static String register() throws InterruptedException {
		// The name comes from the clock, for example u123456789, so each call very likely
		// registers a new user.
		String name = "u" + System.nanoTime() % 1000000000L;
		LoginActivity login = openLogin(false);
		// right_btn switches the screen to registration, and register_email_tab picks the email
		// form.
		login.findViewById(R.id.right_btn).performClick();
		login.findViewById(R.id.register_email_tab).performClick();
		type(login, R.id.register_email_et, name + "@mail.example");
		type(login, R.id.register_email_name_et, name);
		type(login, R.id.register_email_password_et, "secret1");
		login.findViewById(R.id.register_btn).performClick();
		waitFor(login::isFinishing);
		// A successful registration finishes the screen with RESULT_OK and stores the user as
		// signed in.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(name, LoginDao.loadUserInfo().userName);
		return name;
	}

	@Test
	public void newUserRegistersLogsOutAndLogsInAgain() throws Exception {
		String name = register();

		AccountManagerActivity account = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
		assertEquals(name, ((TextView) account.findViewById(R.id.account_name)).getText().toString());
		// Logging out clears the stored user at once, without any waiting.
		account.findViewById(R.id.logout).performClick();
		assertNull(LoginDao.loadUserInfo());

		// asked to, the login offers to bind a phone and tells the caller the user wants to
		LoginActivity login = login(name, "secret1", true);
		assertEquals(name, LoginDao.loadUserInfo().userName);
		// The bind-phone offer is the latest dialog; after its confirm button is clicked, the
		// looper is idled so the screen can finish.
		ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("bindPhone", false));
	}

	@Test
	public void changedPasswordIsTheOneThatLogsIn() throws Exception {
		String name = register();

		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		type(modify, R.id.current_password_et, "secret1");
		type(modify, R.id.new_password_et, "secret2");
		type(modify, R.id.confirm_password_et, "secret2");
		modify.findViewById(R.id.submit).performClick();
		waitFor(modify::isFinishing);

		// Clearing the stored user signs out locally, so each login below starts with no user; the
		// old password must fail and leave nothing stored.
		LoginDao.deleteUserInfo();
		assertFalse(login(name, "secret1").isFinishing());
		assertNull(LoginDao.loadUserInfo());
		assertTrue(login(name, "secret2").isFinishing());
	}

	@Test
	public void phoneIsBoundWithTheCodeTheServerSent() throws Exception {
		register();
		// An 11-digit number: %08d pads the clock value with zeros, so 1234 gives 13800001234.
		String phone = "138" + String.format("%08d", System.nanoTime() % 100000000L);

		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class,
				new Intent().putExtra("type", "bind")).setup().get();
		type(bind, R.id.phone_num_et, phone);
		bind.findViewById(R.id.code_btn).performClick();
		// The code the server sent appears in PassportPaths.sentCodes under the phone number; its
		// arrival shows that the send request ended.
		waitFor(() -> PassportPaths.sentCodes.containsKey(phone));
		type(bind, R.id.code_et, PassportPaths.sentCodes.get(phone));
		bind.findViewById(R.id.submit).performClick();
		waitFor(bind::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		// Binding with the right code stores the phone on the signed-in user.
		assertEquals(phone, LoginDao.loadUserInfo().bindPhone);
	}

	@Test
	public void forgottenPasswordIsResetAndThenChangedWithTextedCodes() throws Exception {
		String name = "p" + System.nanoTime() % 1000000000L;
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		LoginActivity login = openLogin(false);
		login.findViewById(R.id.right_btn).performClick();
		// For phone registration the code is requested first, then typed in along with a name and
		// a password.
		type(login, R.id.register_phone_et, phone);
		login.findViewById(R.id.register_code_btn).performClick();
		waitFor(() -> PassportPaths.sentCodes.containsKey(phone));
		type(login, R.id.register_code_et, PassportPaths.sentCodes.get(phone));
		type(login, R.id.register_phone_name_et, name);
		type(login, R.id.register_phone_password_et, "secret1");
		login.findViewById(R.id.register_btn).performClick();
		waitFor(login::isFinishing);
		assertEquals(phone, LoginDao.loadUserInfo().bindPhone);

		GetPwdActivity getPwd = Robolectric.buildActivity(GetPwdActivity.class).setup().get();
		type(getPwd, R.id.phoneNumET, phone);
		getPwd.findViewById(R.id.codeBtn).performClick();
		waitFor(() -> PassportPaths.sentCodes.containsKey(phone));
		type(getPwd, R.id.codeET, PassportPaths.sentCodes.get(phone));
		getPwd.findViewById(R.id.comfirmBtn).performClick();
		// A correct code makes comfirmView visible; the new password is typed twice there.
		waitFor(() -> getPwd.findViewById(R.id.comfirmView).getVisibility() == View.VISIBLE);
		type(getPwd, R.id.comfirmPwdET, "secret3");
		type(getPwd, R.id.comfirmPwd2ET, "secret3");
		getPwd.findViewById(R.id.comfirmPwdBtn).performClick();
		// The reset ends by showing a dialog, so the wait is for a dialog that is showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

		LoginDao.deleteUserInfo();
		// The phone number works as the login name, and the stored user is the one that registered
		// by phone.
		assertTrue(login(phone, "secret3").isFinishing());
		assertEquals(name, LoginDao.loadUserInfo().userName);

		// logged in, the user of a bound phone changes the password with a new texted code
		PassportPaths.sentCodes.remove(phone);
		// The code from the reset was removed just above, so the wait below sees only the new
		// code; otherwise it would end at once and the old code would be typed. On this screen no
		// current password is typed, only the texted code.
		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		modify.findViewById(R.id.code_btn).performClick();
		waitFor(() -> PassportPaths.sentCodes.containsKey(phone));
		type(modify, R.id.code_et, PassportPaths.sentCodes.get(phone));
		type(modify, R.id.new_password_et, "secret4");
		type(modify, R.id.confirm_password_et, "secret4");
		modify.findViewById(R.id.submit).performClick();
		waitFor(modify::isFinishing);
		LoginDao.deleteUserInfo();
		assertTrue(login(phone, "secret4").isFinishing());
	}

	@Test
	public void qqSignInLogsInWithTheQqAccount() throws Exception {
		LoginActivity login = openLogin(false);
		// The qq_login button opens an AlertDialog whose android.R.id.edit field takes the account
		// name; its positive button signs in.
		login.findViewById(R.id.qq_login).performClick();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) prompt.findViewById(android.R.id.edit)).setText("qquser");
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(login::isFinishing);

		AccountInfo info = LoginDao.loadUserInfo();
		assertEquals("qquser", info.userName);
		// After this sign-in the stored login type is the text 0.
		assertEquals("0", info.loginType);
	}

	@Test
	public void emptyNameOrPasswordAndWrongPasswordAreRefused() throws Exception {
		String name = register();
		LoginDao.deleteUserInfo();

		LoginActivity login = openLogin(false);
		// An empty name or password is refused before any request: the toast is checked right
		// after the click without waiting, and no dialog is showing.
		type(login, R.id.login_password_et, "secret1");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(login.getString(R.string.login_input_name), ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_name_et, name);
		type(login, R.id.login_password_et, "");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(login.getString(R.string.register_input_password_null), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isDialogShowing());

		assertFalse(login(name, "wrong1").isFinishing());
		// A wrong password leaves the screen open, shows this toast text and stores no user.
		assertEquals("The password is wrong.", ShadowToast.getTextOfLatestToast());
		assertNull(LoginDao.loadUserInfo());
	}
}

/*
 * Runs a screen with a sign-in panel and a registration panel, switched by the title bar's right
 * button, and inside registration a phone tab and an email tab. Requests go through one HttpTask
 * at a time: requestSignIn, sendCode and register cancel the task in flight before starting
 * theirs, and onComplete or onError clear it. Request types link the steps: 3 is a password
 * sign-in, 8 a sign-in through an outside service, 4 a registration whose success starts a type 3
 * sign-in with the same name and password, and 300 the texted code, whose reply starts the
 * countdown. A successful sign-in ends in onLoggedIn, which sets the result and either finishes or
 * shows the bind-phone dialog; dismissing that dialog finishes.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.api.connect.android.Renren;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.a_2;

import cn.telleto.android.digitize.account.AccountInfo;
import cn.telleto.android.digitize.account.PairHolder;
import cn.telleto.android.digitize.dao.LoginDao;
import cn.telleto.android.digitize.task.HttpCallback;
import cn.telleto.android.digitize.task.HttpResult;
import cn.telleto.android.digitize.task.HttpTask;
import cn.telleto.android.digitize.task.ServerBusiness;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.NetworkUtil;
import cn.telleto.android.digitize.util.SecureUtil;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.util.UrlFactory;
import cn.telleto.android.digitize.util.ValidateUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.Arrays;

/**
 * 登录和注册
 *
 * Sign-in with a user name, phone or email and password; registration by phone (with the code
 * texted to it) or by email, followed by a sign-in; sign-in through QQ, Weibo or Renren. The
 * parsers store the account through LoginDao, and RESULT_OK goes back to the caller. With the
 * extra tipBindPhone, an account without a bound phone is first offered to bind one; the result
 * then carries bindPhone true when the user accepts.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, HttpCallback,
		DialogInterface.OnDismissListener {

	/** 第三方登录类型 0: qq, 1: sina, 2: renren, as UrlFactory.thirdPartyLoginUrl takes it */
	int loginPlatform = -1;
	/**
	 * Built in onCreate; the QQ button passes it an auth listener, and loginWithPlatformId uses it
	 * again for the user-info request.
	 */
	Tencent tencentAuth;
	/**
	 * Not assigned in this class; loginWithPlatformId passes it to Weibo.a when loginPlatform is
	 * 1.
	 */
	a_2 weiboAuth;
	Renren renren;
	AppPreferences appConfig;
	Handler handler = new LoginHandler(this);
	/** Set when a registration is sent, which ends the code countdown. */
	boolean registerPending = false;

	private TextView titleText;
	private Button rightButton;
	/**
	 * showLogin switches loginView against registerView, and showPhoneRegister switches the two
	 * registration panels; register reads which one is visible to choose phone or email.
	 */
	private View loginView;
	private View registerView;
	private View phoneRegisterView;
	private View emailRegisterView;

	private EditText loginNameEdit;
	EditText passwordEdit;
	ImageView clearLoginBtn;

	private EditText phoneEdit;
	private EditText codeEdit;
	TextView sendCodeBtn;
	private EditText phoneNameEdit;
	EditText phoneRegPasswordEdit;
	ImageView clearPhoneAccountBtn;
	ImageView clearNameBtn;

	private EditText emailEdit;
	private EditText emailNameEdit;
	EditText emailRegPassword;
	ImageView clearEmailAccountBtn;
	ImageView clearEmailNameBtn;

	/**
	 * Read once in onCreate; onLoggedIn checks it to choose between finishing and offering to bind
	 * a phone.
	 */
	private boolean tipBindPhone;
	private Dialog bindPhoneDialog;
	/**
	 * One intent serves every setResult call, so the bindPhone extra added on the dialog's confirm
	 * joins the RESULT_OK already set in onLoggedIn.
	 */
	private final Intent resultData = new Intent();
	/**
	 * At most one request is tracked: each sender calls cancelRequest first, and onComplete and
	 * onError set this back to null.
	 */
	private HttpTask requestTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.login);
		super.onCreate(savedInstanceState);
		tipBindPhone = getIntent().getBooleanExtra("tipBindPhone", false);
		appConfig = AppPreferences.getInstance();
		tencentAuth = new Tencent("YOUR_APP_ID", getApplicationContext());
		renren = new Renren("YOUR_RENREN_API_KEY", "YOUR_RENREN_SECRET", "YOUR_RENREN_APP_ID", this);

		findViewById(R.id.left_btn).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.centerTitle);
		rightButton = (Button) findViewById(R.id.right_btn);
		rightButton.setOnClickListener(this);
		loginView = findViewById(R.id.login_view);
		registerView = findViewById(R.id.register_view);
		phoneRegisterView = findViewById(R.id.register_phone_view);
		emailRegisterView = findViewById(R.id.register_email_view);

		// Each clearable input gets a watcher for its clear button; the clear buttons' clicks,
		// wired below, empty the matching input in onClick.
		loginNameEdit = clearableInput(R.id.login_name_et, new ClearLoginWatcher(this));
		clearLoginBtn = (ImageView) findViewById(R.id.login_name_delBtn);
		// The three password inputs start hidden, each with its own check-box listener.
		passwordEdit = passwordInput(R.id.login_password_et, R.id.login_isVisbleCheckBox, new LoginPwdVisibleListener(this));

		phoneEdit = clearableInput(R.id.register_phone_et, new ClearPhoneWatcher(this));
		clearPhoneAccountBtn = (ImageView) findViewById(R.id.register_phone_delBtn);
		codeEdit = (EditText) findViewById(R.id.register_code_et);
		sendCodeBtn = (TextView) findViewById(R.id.register_code_btn);
		phoneNameEdit = clearableInput(R.id.register_phone_name_et, new ClearNameWatcher(this));
		clearNameBtn = (ImageView) findViewById(R.id.register_phone_name_delBtn);
		phoneRegPasswordEdit = passwordInput(R.id.register_phone_password_et, R.id.register_phone_isVisbleCheckBox,
				new LoginPasswordToggleListener(this));

		emailEdit = clearableInput(R.id.register_email_et, new LoginUsernameClearWatcher(this));
		clearEmailAccountBtn = (ImageView) findViewById(R.id.register_email_delBtn);
		emailNameEdit = clearableInput(R.id.register_email_name_et, new LoginPasswordClearWatcher(this));
		clearEmailNameBtn = (ImageView) findViewById(R.id.register_email_name_delBtn);
		emailRegPassword = passwordInput(R.id.register_email_password_et, R.id.register_email_isVisbleCheckBox,
				new LoginSecondPasswordToggleListener(this));

		// One listener serves every button and onClick dispatches on the view id, so a new button
		// needs both its id here and a case there.
		int[] clickable = { R.id.login_btn, R.id.forget_pwd, R.id.qq_login, R.id.sina_login, R.id.renren_login,
				R.id.register_phone_tab, R.id.register_email_tab, R.id.register_btn, R.id.register_code_btn,
				R.id.login_name_delBtn, R.id.register_phone_delBtn, R.id.register_phone_name_delBtn,
				R.id.register_email_delBtn, R.id.register_email_name_delBtn };
		for (int id : clickable) {
			findViewById(id).setOnClickListener(this);
		}
		// Starts on the sign-in panel, so the right button first offers registration.
		showLogin(true);
	}

	/**
	 * An input whose clear button the watcher shows while it has text.
	 */
	private EditText clearableInput(int editId, TextWatcher clearWatcher) {
		EditText edit = (EditText) findViewById(editId);
		edit.addTextChangedListener(clearWatcher);
		return edit;
	}

	/**
	 * A password input, hidden, with the check box whose listener shows the password.
	 */
	private EditText passwordInput(int editId, int checkId, CompoundButton.OnCheckedChangeListener toggle) {
		EditText edit = (EditText) findViewById(editId);
		// 129: hidden password, as the toggle listeners set it back
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		((CheckBox) findViewById(checkId)).setOnCheckedChangeListener(toggle);
		return edit;
	}

	/**
	 * Shows one panel and hides the other, and swaps the title with the right button's label, so
	 * the button always names the panel not shown.
	 */
	private void showLogin(boolean login) {
		loginView.setVisibility(login ? View.VISIBLE : View.GONE);
		registerView.setVisibility(login ? View.GONE : View.VISIBLE);
		titleText.setText(login ? R.string.login_title : R.string.register_title);
		rightButton.setText(login ? R.string.register_title : R.string.login_title);
	}

	private void showPhoneRegister(boolean byPhone) {
		phoneRegisterView.setVisibility(byPhone ? View.VISIBLE : View.GONE);
		emailRegisterView.setVisibility(byPhone ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// Passing true while registration is visible returns to sign-in, and the reverse.
			showLogin(registerView.getVisibility() == View.VISIBLE);
			break;
		case R.id.login_btn:
			login();
			break;
		case R.id.forget_pwd:
			startActivity(new Intent(this, GetPwdActivity.class));
			break;
		case R.id.register_phone_tab:
			showPhoneRegister(true);
			break;
		case R.id.register_email_tab:
			showPhoneRegister(false);
			break;
		case R.id.register_code_btn:
			sendCode();
			break;
		case R.id.register_btn:
			register();
			break;
		case R.id.login_name_delBtn:
			loginNameEdit.setText("");
			break;
		case R.id.register_phone_delBtn:
			phoneEdit.setText("");
			break;
		case R.id.register_phone_name_delBtn:
			phoneNameEdit.setText("");
			break;
		case R.id.register_email_delBtn:
			emailEdit.setText("");
			break;
		case R.id.register_email_name_delBtn:
			emailNameEdit.setText("");
			break;
		case R.id.qq_login:
			// loginPlatform is set before the service's own sign-in starts, because
			// loginWithPlatformId, reached after it, picks the user-info call by this value.
			loginPlatform = 0;
			tencentAuth.a(this, new LoginQQAuthListener(this));
			break;
		case R.id.sina_login:
			loginPlatform = 1;
			Weibo.a(this, new LoginWeiboAuthListener(this));
			break;
		case R.id.renren_login:
			loginPlatform = 2;
			renren.a(this, new LoginRenrenAuthListener(this));
			break;
		// 绑定手机对话框的确定
		case R.id.sureBtn:
			// Adds the flag to the intent already set as the result in onLoggedIn and sets it
			// again; the dismiss then reaches onDismiss, which finishes.
			resultData.putExtra("bindPhone", true);
			setResult(RESULT_OK, resultData);
			bindPhoneDialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void login() {
		// Only the name is trimmed; the password is sent as typed, spaces included.
		String name = loginNameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (!checkNameAndPassword(name, password)) {
			return;
		}
		startLogin(name, password);
	}

	/**
	 * Shared by the sign-in button and by the registration reply, which is why it dismisses a
	 * loading dialog that registration may have left showing when the network is gone.
	 */
	private void startLogin(String name, String password) {
		if (!NetworkUtil.isAnyNetworkConnected()) {
			dismissLoadingDialog();
			DialogUtil.getInstance().showToast(this, R.string.no_network);
			return;
		}
		showLoadingById(R.string.requesting);
		// Type 3 with name and password as args; requestSignIn appends the stored order after
		// them.
		requestSignIn(3, UrlFactory.loginUrl(name, password), name, password);
	}

	/**
	 * Sends a sign-in of the type with its args; a stored order goes along, so that the parser
	 * binds it to the account.
	 */
	private void requestSignIn(int requestType, String url, Object... args) {
		cancelRequest();
		PairHolder order = LoginDao.getOrderInfo();
		// Example: args (name, password) become (name, password, primary, secondary); with no
		// stored order the two added slots stay null.
		Object[] params = Arrays.copyOf(args, args.length + 2);
		params[args.length] = order == null ? null : order.getPrimary();
		params[args.length + 1] = order == null ? null : order.getSecondary();
		// The task gets the params and this activity as callback, so its reply comes back through
		// onComplete or onError.
		requestTask = new HttpTask(requestType, params, this, true);
		requestTask.execute(new String[] { url });
	}

	/**
	 * 手机号不为空且格式正确，否则提示
	 */
	private boolean checkPhone(String phone) {
		// Only the emptiness test trims; the phone validator gets the raw text.
		if (phone.trim().length() == 0) {
			DialogUtil.getInstance().showToast(this, R.string.register_input_phonenumber);
			return false;
		}
		if (!ValidateUtil.isPhoneNumber(phone)) {
			DialogUtil.getInstance().showToast(this, R.string.register_input_right_phonenumber);
			return false;
		}
		return true;
	}

	/**
	 * 用户名和密码不为空，否则提示
	 */
	private boolean checkNameAndPassword(String name, String password) {
		// Tests only for empty input; register adds the length and character rule on top.
		if (name.length() == 0) {
			DialogUtil.getInstance().showToast(this, R.string.login_input_name);
			return false;
		}
		if (password.length() == 0) {
			DialogUtil.getInstance().showToast(this, R.string.register_input_password_null);
			return false;
		}
		return true;
	}

	/**
	 * Unlike the other requests, no loading dialog is shown; the type 300 reply starts the
	 * countdown.
	 */
	private void sendCode() {
		String phone = phoneEdit.getText().toString();
		if (!checkPhone(phone)) {
			return;
		}
		if (!NetworkUtil.isAnyNetworkConnected()) {
			DialogUtil.getInstance().showToast(this, R.string.no_network);
			return;
		}
		// Replaces any request in flight, a sign-in included.
		cancelRequest();
		requestTask = new HttpTask(300, null, this, true);
		// The query carries the phone, the stored client id and a token signed over the phone,
		// assembled by UrlFactory.buildUrl.
		requestTask.execute(new String[] { UrlFactory.buildUrl(new StringBuilder(
				"http://passport.lexicon.example/mobile/bindcode.json?").append("mobile=" + phone)
				.append("&cid=" + AppPreferences.getInstance().getClientId())
				.append("&token=" + SecureUtil.signSuffixed(phone))) });
	}

	private void register() {
		// The visible registration panel decides the mode; code stays empty for email.
		boolean byPhone = phoneRegisterView.getVisibility() == View.VISIBLE;
		String contact;
		String code = "";
		String name;
		String password;
		if (byPhone) {
			contact = phoneEdit.getText().toString();
			code = codeEdit.getText().toString();
			name = phoneNameEdit.getText().toString().trim();
			password = phoneRegPasswordEdit.getText().toString();
			if (!checkPhone(contact)) {
				return;
			}
			// The code must be non-blank and then pass the digits test, which gets the untrimmed
			// text.
			if (code.trim().length() == 0) {
				DialogUtil.getInstance().showToast(this, R.string.register_code_null);
				return;
			}
			if (!ValidateUtil.isDigits(code)) {
				DialogUtil.getInstance().showToast(this, R.string.register_code_error);
				return;
			}
		} else {
			contact = emailEdit.getText().toString().trim();
			name = emailNameEdit.getText().toString().trim();
			password = emailRegPassword.getText().toString();
			if (contact.length() == 0) {
				DialogUtil.getInstance().showToast(this, R.string.register_input_email);
				return;
			}
			if (!ValidateUtil.isEmail(contact)) {
				DialogUtil.getInstance().showToast(this, R.string.register_input_email_error);
				return;
			}
		}
		if (!checkNameAndPassword(name, password)) {
			return;
		}
		// Example: "abc12" fails on length 5, and any 21-character password fails too.
		if (password.length() < 6 || password.length() > 20 || !ValidateUtil.isAlphanumeric(password)) {
			DialogUtil.getInstance().showToast(this, R.string.register_input_password_error);
			return;
		}
		if (!NetworkUtil.isAnyNetworkConnected()) {
			DialogUtil.getInstance().showToast(this, R.string.no_network);
			return;
		}
		// Set before the request; the type 300 reply clears it when a code has been sent.
		registerPending = true;
		cancelRequest();
		showLoadingById(R.string.requesting);
		// Name and password go along as args so that, on success, onComplete can sign in with
		// them.
		requestTask = new HttpTask(4, new Object[] { name, password }, this, true);
		requestTask.execute(new String[] { UrlFactory.registerUrl(name, password, contact, code, byPhone) });
	}

	/**
	 * After the service's own sign-in: asks it for the user's name, which its listener hands to
	 * loginWithPlatform.
	 */
	final void loginWithPlatformId(String id) {
		// The loading dialog stays up until the type 8 reply or an error dismisses it; with
		// loginPlatform -1 the switch sends nothing.
		showLoadingById(R.string.requesting);
		switch (loginPlatform) {
		case 0:
			tencentAuth.a("user/get_simple_userinfo", new LoginQQListener(this));
			break;
		case 1:
			// Only the Weibo case uses the id it is given, together with weiboAuth.
			Weibo.a(weiboAuth, id, new WeiboCallback(this));
			break;
		case 2:
			renren.a(new RenrenCallback(this));
			break;
		default:
			break;
		}
	}

	/**
	 * Signs in on the passport with the service's user id and name; a stored order goes along.
	 */
	static void loginWithPlatform(LoginActivity activity, int platform, String openId, String nickname) {
		// Platform, openId and nickname go as args, followed by the stored order as in
		// requestSignIn.
		activity.requestSignIn(8, UrlFactory.thirdPartyLoginUrl(platform, openId, nickname), platform, openId, nickname);
	}

	private void cancelRequest() {
		if (requestTask != null) {
			requestTask.cancelTask();
			requestTask = null;
		}
	}

	/**
	 * RESULT_OK for the caller; with tipBindPhone and no bound phone, the bind dialog first.
	 */
	private void onLoggedIn() {
		// The result is set before the dialog so that every way out, confirm, cancel or the back
		// key dismissing the dialog, returns RESULT_OK.
		setResult(RESULT_OK, resultData);
		// The account is read back from LoginDao, where the sign-in parser stored it; with no
		// stored account the activity just finishes.
		AccountInfo info = LoginDao.loadUserInfo();
		if (tipBindPhone && info != null && StringUtils.isEmpty(info.bindPhone)) {
			bindPhoneDialog = new Dialog(this, R.style.MyDialog);
			View view = View.inflate(this, R.layout.dialog_bindphone, null);
			bindPhoneDialog.setContentView(view);
			// Every dismissal ends in onDismiss and so finishes the activity.
			bindPhoneDialog.setOnDismissListener(this);
			((Button) view.findViewById(R.id.sureBtn)).setOnClickListener(this);
			((Button) view.findViewById(R.id.cancelBtn)).setOnClickListener(new DismissListener(this, bindPhoneDialog));
			bindPhoneDialog.show();
		} else {
			finish();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		finish();
	}

	@Override
	public final void onComplete(int requestType, HttpResult result) {
		// Cleared first because the task is done, so a later cancelRequest does not touch it.
		requestTask = null;
		switch (requestType) {
		case 3:
		case 8:
			dismissLoadingDialog();
			// The server's message is shown on success and failure alike; only the success status
			// moves on.
			DialogUtil.getInstance().showToast(this, (String) result.content);
			if (ServerBusiness.successStatus.equals(result.message)) {
				onLoggedIn();
			}
			break;
		case 4:
			if (ServerBusiness.successStatus.equals(result.message)) {
				// Registration succeeded: signs in with the name and password the request carried,
				// keeping the loading dialog up through the second request.
				startLogin((String) result.args[0], (String) result.args[1]);
			} else {
				dismissLoadingDialog();
				String message = (String) result.content;
				// An empty server message falls back to the generic network error text.
				DialogUtil.getInstance().showToast(this,
						StringUtils.isEmpty(message) ? getString(R.string.net_requesting_error) : message);
			}
			break;
		case 300:
			// A code was sent: the flag is cleared and the countdown runs on its own thread.
			registerPending = false;
			new Thread(new LoginCodeCountdownRunnable(this)).start();
			DialogUtil.getInstance().showToast(this, R.string.wait_for_msg);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onError(int requestType) {
		// Every request type fails through here, so the loading dialog is dismissed even for type
		// 300, which shows none.
		dismissLoadingDialog();
		requestTask = null;
		DialogUtil.getInstance().showToast(this, R.string.net_requesting_error);
	}
}

/*
 * Lets a user with auth and uid change the account password in one of two ways, chosen in
 * onCreate. If the loaded account has a bound phone, the change uses the phone number plus an SMS
 * code; otherwise it uses the current password. The code button sends request 300, and onComplete
 * then starts a countdown thread. Submit validates the fields and sends request 12 (by phone) or
 * 15 (by old password). At most one HttpTask is kept in requestTask, and every new request cancels
 * the one before it.
 */
package cn.telleto.android.digitize.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telleto.android.digitize.task.HttpCallback;
import cn.telleto.android.digitize.task.HttpResult;
import cn.telleto.android.digitize.task.HttpTask;
import cn.telleto.android.digitize.task.ServerBusiness;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.NetworkUtil;
import cn.telleto.android.digitize.util.SecureUtil;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.util.UrlFactory;
import cn.telleto.android.digitize.util.ValidateUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

public class ModifyPasswordActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback {
	View parentBg;
	private Button leftButton;
	private TextView titleText;
	private View currentPasswordView;
	EditText currentPasswordEdit;
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;
	private View phoneView;
	ImageView clearPhoneButton;
	private EditText phoneEdit;
	private EditText codeEdit;
	TextView codeButton;
	private TextView submitButton;
	private CheckBox currentPasswordVisibleCheck;
	private CheckBox newPasswordVisibleCheck;
	private CheckBox confirmPasswordVisibleCheck;
	private RelativeLayout phoneCodeLayout;
	private String phoneNumber;
	/**
	 * Set true on submit and when back closes the screen, and reset to false each time an SMS code
	 * request completes; it has package access rather than private.
	 */
	boolean finishing = false;
	/**
	 * The single request in flight, or null; onComplete and onError clear it, and each request
	 * path cancels any earlier task before replacing it.
	 */
	private HttpTask requestTask = null;
	/**
	 * Built with this activity, as is the countdown runnable started in onComplete.
	 */
	Handler handler = new ModifyPasswordHandler(this);

	/**
	 * Runs for every request code, and the loading dialog is dismissed first even for request 300,
	 * which never opened one; requestTask is cleared only after the branches run.
	 */
	@Override
	public final void onComplete(int requestCode, HttpResult result) {
		dismissLoadingDialog();
		// Request 12 is the phone-and-code change; the toast text is the server's message in
		// result.content, and the screen closes only when result.message matches successStatus
		// ignoring case.
		if (requestCode == 12) {
			DialogUtil.getInstance().showToast(this, (String) result.content);
			if (result.message.equalsIgnoreCase(ServerBusiness.successStatus)) {
				finish();
			}
		}

		// Request 15 is the old-password change, handled the same way as 12.
		if (requestCode == 15) {
			DialogUtil.getInstance().showToast(this, (String) result.content);
			if (result.message.equalsIgnoreCase(ServerBusiness.successStatus)) {
				finish();
			}
		}

		// For a completed code request, finishing is reset and a new countdown thread is started
		// each time, without looking at result.message.
		if (requestCode == 300) {
			finishing = false;
			new Thread(new ModifyPasswordCountdownRunnable(this)).start();
			DialogUtil.getInstance().showToast(this, R.string.wait_for_msg);
		}
		requestTask = null;
	}

	/**
	 * errorCode is not checked, so every failed request, including the SMS request, ends with the
	 * same network-error toast.
	 */
	@Override
	public final void onError(int errorCode) {
		dismissLoadingDialog();
		requestTask = null;
		DialogUtil.getInstance().showToast(this,
				R.string.net_requesting_error);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_phone_account_delBtn:
			phoneEdit.setText("");
			break;
		case R.id.code_btn:
			// The phone is checked in order: blank, then format via ValidateUtil, then network;
			// each failure shows its own toast and sends nothing.
			String phone = phoneEdit.getEditableText().toString();
			if (phone == null || phone.trim().length() == 0) {
				DialogUtil.getInstance().showToast(this,
						R.string.register_input_phonenumber);
				return;
			}
			if (!ValidateUtil.isPhoneNumber(phone)) {
				DialogUtil.getInstance().showToast(this,
						R.string.register_input_right_phonenumber);
				return;
			}
			if (!NetworkUtil.isAnyNetworkConnected()) {
				DialogUtil.getInstance().showToast(this, R.string.no_network);
				return;
			}
			if (requestTask != null) {
				requestTask.cancelTask();
				requestTask = null;
			}
			// Request 300 carries no extra params and shows no loading dialog, so back and the
			// left button cannot cancel it through the dialog check.
			requestTask = new HttpTask(300, null, this, true);
			requestTask.execute(new String[] { UrlFactory.resetPasswordSmsUrl(phone) });
			break;
		case R.id.submit:
			// This local shadows the phoneNumber field, so submit uses what is in the box, which
			// onResume fills from the bound phone.
			String phoneNumber = phoneEdit.getEditableText().toString();
			String code = codeEdit.getEditableText().toString();
			String newPassword = newPasswordEdit.getEditableText().toString();
			String confirmPassword = confirmPasswordEdit.getEditableText()
					.toString();
			String currentPassword = currentPasswordEdit.getEditableText()
					.toString();

			// Follows the visibility chosen in onCreate: with the code layout shown, a valid phone
			// and a digits-only code are required and the current password is ignored; otherwise
			// only a non-blank current password is required.
			if (phoneCodeLayout.getVisibility() == View.VISIBLE) {
				if (phoneNumber == null || phoneNumber.trim().length() == 0) {
					DialogUtil.getInstance().showToast(this,
							R.string.register_input_phonenumber);
					return;
				}
				if (!ValidateUtil.isPhoneNumber(phoneNumber)) {
					DialogUtil.getInstance().showToast(this,
							R.string.register_input_right_phonenumber);
					return;
				}
				if (code == null || code.trim().length() == 0) {
					DialogUtil.getInstance().showToast(this,
							R.string.register_code_null);
					return;
				}
				if (!ValidateUtil.isDigits(code)) {
					DialogUtil.getInstance().showToast(this,
							R.string.register_code_error);
					return;
				}
			} else {
				if (currentPassword == null
						|| currentPassword.trim().length() == 0) {
					DialogUtil.getInstance().showToast(this,
							R.string.modify_input_password);
					return;
				}
			}

			if (newPassword == null || newPassword.trim().length() == 0) {
				DialogUtil.getInstance().showToast(this,
						R.string.register_input_password_null);
				return;
			}
			// Allowed length is 6 to 20 inclusive, counting every character: 'abc12' (5) is
			// rejected, 'abc123' (6) passes on to the alphanumeric check.
			if (newPassword.length() < 6 || newPassword.length() > 20) {
				DialogUtil.getInstance().showToast(this,
						R.string.register_input_password_error);
				return;
			}
			if (!ValidateUtil.isAlphanumeric(newPassword)) {
				DialogUtil.getInstance().showToast(this,
						R.string.register_input_password_error);
				return;
			}
			if (confirmPassword == null
					|| confirmPassword.trim().length() == 0) {
				DialogUtil.getInstance().showToast(this,
						R.string.getpwd_comfirmpwd2_hint);
				return;
			}
			// Exact, case-sensitive match: 'Abc123' and 'abc123' are reported as different.
			if (!newPassword.equals(confirmPassword)) {
				DialogUtil.getInstance().showToast(this,
						R.string.getpwd_comfirmpwd_error);
				return;
			}

			// finishing is set before the auth check, so it is true even when no request is sent
			// below.
			finishing = true;
			// When auth or uid is empty, no request is sent and no message is shown.
			if (!StringUtils.isEmpty(auth) && !StringUtils.isEmpty(uid)) {
				if (!NetworkUtil.isAnyNetworkConnected()) {
					DialogUtil.getInstance()
							.showToast(this, R.string.no_network);
					return;
				}
				if (requestTask != null) {
					requestTask.cancelTask();
					requestTask = null;
				}
				// This loading dialog is what the left button and the back key test to decide
				// whether to cancel the request.
				showLoadingById(R.string.requesting);
				if (phoneCodeLayout.getVisibility() == View.VISIBLE) {
					// Both paths send the new password as pass and as passcfm; auth, the stored
					// client id and the token from SecureUtil.signSuffixed(auth) complete the
					// query passed to buildUrl.
					requestTask = new HttpTask(
							12,
							new String[] { phoneNumber, newPassword, uid },
							this, true);
					requestTask
							.execute(new String[] { UrlFactory
									.buildUrl(new StringBuilder(
											"http://passport.lexicon.example/mobile/modify_pass_by_mobile.json?")
											.append("mobile=" + phoneNumber)
											.append("&captcha=" + code)
											.append("&pass=" + newPassword)
											.append("&passcfm=" + newPassword)
											.append("&auth=" + auth)
											.append("&cid="
													+ AppPreferences
															.getInstance()
															.getClientId())
											.append("&token="
													+ SecureUtil
															.signSuffixed(auth))) });
				} else {
					// Request 15 sends the typed current password as oldpass in place of the phone
					// and captcha.
					requestTask = new HttpTask(
							15,
							new String[] { newPassword, uid }, this, true);
					requestTask
							.execute(new String[] { UrlFactory
									.buildUrl(new StringBuilder(
											"http://passport.lexicon.example/mobile/modify_pass.json?")
											.append("oldpass="
													+ currentPassword)
											.append("&pass=" + newPassword)
											.append("&passcfm=" + newPassword)
											.append("&auth=" + auth)
											.append("&cid="
													+ AppPreferences
															.getInstance()
															.getClientId())
											.append("&token="
													+ SecureUtil
															.signSuffixed(auth))) });
				}
			}
			break;
		// While the loading dialog shows, a tap only cancels the request; the next tap leaves the
		// screen.
		case R.id.left_btn:
			if (isDialogShowing()) {
				dismissLoadingDialog();
				if (requestTask != null) {
					requestTask.cancelTask();
					requestTask = null;
				}
			} else {
				finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.modify_password_layout);
		super.onCreate(savedInstanceState);
		parentBg = findViewById(R.id.parent_bg);
		parentBg.setBackgroundDrawable(BitmapHelper.createTiledDrawable(this,
				R.drawable.image_main_bg));

		leftButton = (Button) findViewById(R.id.left_btn);
		leftButton.setText(getString(R.string.back));
		leftButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.centerTitle);
		titleText.setText(R.string.modify_password_title);

		currentPasswordView = findViewById(R.id.current_password_view);
		phoneView = findViewById(R.id.phone_view);
		phoneCodeLayout = (RelativeLayout) findViewById(R.id.modify_password_code);
		// The account is loaded here, before onResume, because the views shown depend on its phone.
		reloadAccount();
		// phoneNumber is null when no account is loaded, and a null or empty value selects the
		// old-password form below.
		phoneNumber = accountInfo != null ? accountInfo.bindPhone : null;

		// Exactly one form is shown: the phone and code views, or the current-password view;
		// submit reads this choice back from phoneCodeLayout.
		if (!StringUtils.isEmpty(phoneNumber)) {
			phoneCodeLayout.setVisibility(View.VISIBLE);
			phoneView.setVisibility(View.VISIBLE);
			currentPasswordView.setVisibility(View.GONE);
		} else {
			phoneCodeLayout.setVisibility(View.GONE);
			phoneView.setVisibility(View.GONE);
			currentPasswordView.setVisibility(View.VISIBLE);
		}

		clearPhoneButton = (ImageView) findViewById(R.id.register_phone_account_delBtn);
		clearPhoneButton.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.phone_num_et);
		phoneEdit.addTextChangedListener(new ModifyPasswordClearWatcher(this));
		codeEdit = (EditText) findViewById(R.id.code_et);
		currentPasswordEdit = (EditText) findViewById(R.id.current_password_et);
		currentPasswordVisibleCheck = (CheckBox) findViewById(R.id.current_isVisbleCheckBox);
		// Each password box starts masked or plain to match its checkbox at creation time; later
		// changes are handed to the listener attached just after.
		if (currentPasswordVisibleCheck.isChecked()) {
			currentPasswordEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 设置输入框的模式（明文－暗文形式）
		} else {
			currentPasswordEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);// 设置输入框的模式（明文－暗文形式）
		}
		currentPasswordVisibleCheck
				.setOnCheckedChangeListener(new ModifyPasswordThirdToggleListener(
						this));
		newPasswordEdit = (EditText) findViewById(R.id.new_password_et);
		confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_et);
		codeButton = (TextView) findViewById(R.id.code_btn);
		codeButton.setOnClickListener(this);
		submitButton = (TextView) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);

		newPasswordVisibleCheck = (CheckBox) findViewById(R.id.newpassword_isVisbleCheckBox);
		if (newPasswordVisibleCheck.isChecked()) {
			newPasswordEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 设置输入框的模式（明文－暗文形式）
		} else {
			newPasswordEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);// 设置输入框的模式（明文－暗文形式）
		}
		newPasswordVisibleCheck
				.setOnCheckedChangeListener(new ModifyPasswordFirstToggleListener(
						this));

		confirmPasswordVisibleCheck = (CheckBox) findViewById(R.id.confirm_password_isVisbleCheckBox);
		if (confirmPasswordVisibleCheck.isChecked()) {
			confirmPasswordEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 设置输入框的模式（明文－暗文形式）
		} else {
			confirmPasswordEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);// 设置输入框的模式（明文－暗文形式）
		}
		confirmPasswordVisibleCheck
				.setOnCheckedChangeListener(new ModifyPasswordSecondToggleListener(
						this));
	}

	/**
	 * Back is always consumed: with the loading dialog up it only cancels the request, otherwise
	 * it sets finishing and closes; other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isDialogShowing()) {
				dismissLoadingDialog();
				if (requestTask != null) {
					requestTask.cancelTask();
					requestTask = null;
				}
			} else {
				finishing = true;
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the bound phone overwrites any edit made to the
		// phone box.
		if (accountInfo != null && !StringUtils.isEmpty(accountInfo.bindPhone)) {
			phoneEdit.setHint("");
			phoneEdit.setText(accountInfo.bindPhone.toCharArray(), 0,
					accountInfo.bindPhone.length());
		}
	}
}

/*
 * Runs a two-stage password recovery screen. The first stage has a phone tab (send an SMS code,
 * then check the number and code) and an email tab (ask the server to mail a reset). A successful
 * phone check hides contentView and shows confirmView, where the new password is entered and sent
 * with the number and code still held in the first-stage fields. Every request goes through the
 * single requestTask field, which is cancelled before each new one. Results return to onComplete
 * keyed by request code: 5 for email, 7 for the phone check, 6 for the reset and 300 for the SMS
 * send.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.task.HttpCallback;
import cn.telleto.android.digitize.task.HttpResult;
import cn.telleto.android.digitize.task.HttpTask;
import cn.telleto.android.digitize.task.ServerBusiness;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.NetworkUtil;
import cn.telleto.android.digitize.util.SecureUtil;
import cn.telleto.android.digitize.util.UrlFactory;
import cn.telleto.android.digitize.util.ValidateUtil;

/**
 * 忘记密码
 */
public class GetPwdActivity extends BaseActivity implements View.OnClickListener,
		HttpCallback{
	private View parentView;
	private Button backBtn;
	private TextView titleText;
	private View contentView;
	private TextView phoneTab;
	private TextView emailTab;
	private View phoneLine,emailLine;
	private View phoneView,emailView,confirmView;
	private EditText phoneEdit,codeEdit,emailEdit;
	TextView codeBtn;
	ImageView phoneDelBtn;
	ImageView emailDelBtn;
	private Button confirmBtn;
	private Button confirmPwdBtn;
	EditText pwdEdit,pwdConfirmEdit;
	private CheckBox pwdVisibleCheck;
	private CheckBox pwdConfirmVisibleCheck;
	/**
	 * The one request in flight. Each sender cancels and nulls the previous task before creating
	 * its own, and onError clears it, so a late reply for a replaced request is cut off.
	 */
	private HttpTask requestTask;
	/**
	 * Set true on pause, on a tab switch to email and on the first-stage confirm. Set false just
	 * before the SMS countdown thread starts.
	 */
	boolean needsRefresh=false;
	/**
	 * Built when the activity is constructed, so it exists before onCreate runs and is bound to
	 * this instance.
	 */
	Handler handler=new GetPwdHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd);
		parentView=findViewById(R.id.parent);
		parentView.setBackgroundDrawable(BitmapHelper.createTiledDrawable(this, R.drawable.image_main_bg));
		backBtn=(Button)findViewById(R.id.left_btn);
		backBtn.setOnClickListener(this);
		titleText=(TextView)findViewById(R.id.centerTitle);
		titleText.setText(R.string.getpwd);
		contentView=findViewById(R.id.contentView);
		phoneTab=(TextView)findViewById(R.id.phoneTab);
		phoneTab.setOnClickListener(this);
		phoneLine=findViewById(R.id.phoneLine);
		emailTab=(TextView)findViewById(R.id.emailTab);
		emailTab.setOnClickListener(this);
		emailLine=findViewById(R.id.emailLine);
		phoneView=findViewById(R.id.phoneView);
		phoneEdit=(EditText)findViewById(R.id.phoneNumET);
		codeEdit=(EditText)findViewById(R.id.codeET);
		codeBtn=(TextView)findViewById(R.id.codeBtn);
		codeBtn.setOnClickListener(this);
		phoneDelBtn=(ImageView)findViewById(R.id.getpassword_phone_delBtn);
		phoneDelBtn.setOnClickListener(this);
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		emailView=findViewById(R.id.emailView);
		emailEdit=(EditText)findViewById(R.id.emailNumET);
		emailDelBtn=(ImageView)findViewById(R.id.getpassword_email_delBtn);
		emailDelBtn.setOnClickListener(this);
		emailEdit.addTextChangedListener(new EmailTextWatcher(this));
		confirmBtn=(Button)findViewById(R.id.comfirmBtn);
		confirmBtn.setOnClickListener(this);
		confirmView=findViewById(R.id.comfirmView);
		pwdEdit=(EditText)findViewById(R.id.comfirmPwdET);
		pwdConfirmEdit=(EditText)findViewById(R.id.comfirmPwd2ET);
		confirmPwdBtn=(Button)findViewById(R.id.comfirmPwdBtn);
		confirmPwdBtn.setOnClickListener(this);
		pwdVisibleCheck=(CheckBox)findViewById(R.id.iscomfirmPwdETVisbleCheckBox);
		pwdConfirmVisibleCheck=(CheckBox)findViewById(R.id.iscomfirmPwd2ETVisbleCheckBox);
		// The input type is taken from the box's initial state before the listener is attached, so
		// the field matches even if the layout starts the box checked.
		if(pwdVisibleCheck.isChecked()) {
			pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		else {
			pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		pwdVisibleCheck.setOnCheckedChangeListener(new PwdVisibleListener(this));
		if(pwdConfirmVisibleCheck.isChecked()) {
			pwdConfirmEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		else {
			pwdConfirmEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		pwdConfirmVisibleCheck.setOnCheckedChangeListener(new PwdConfirmVisibleListener(this));
		// Opening on the phone tab also clears the email field through switchTab.
		switchTab(true);
	}
	/**
	 * Highlights the chosen tab, shows its form and hides the other one. Switching to email also
	 * empties the phone and code fields, so the password stage can't reuse stale values.
	 */
	private void switchTab(boolean isPhoneSelected){
		if(isPhoneSelected)
		{
			phoneLine.setBackgroundResource(R.color.home_default_bg);
			phoneTab.setBackgroundResource(R.drawable.pwd_tab_s);
			String tab = "<font color='#7b76ad'>"+this.getResources().getString(R.string.getpwd_phone_tab)+"</font>";
			phoneTab.setText(Html.fromHtml(tab));
			phoneView.setVisibility(View.VISIBLE);
			emailLine.setBackgroundResource(R.color.stroke_bg);
			emailTab.setBackgroundResource(R.drawable.email_tab_n);
			tab = "<font color='#888888'>"+this.getResources().getString(R.string.getpwd_email_tab)+"</font>";
			emailTab.setText(Html.fromHtml(tab));
			emailView.setVisibility(View.GONE);
			this.emailEdit.setText("");
		}
		else
		{
			phoneLine.setBackgroundResource(R.color.stroke_bg);
			phoneTab.setBackgroundResource(R.drawable.phone_tab_n);
			String tab = "<font color='#888888'>"+this.getResources().getString(R.string.getpwd_phone_tab)+"</font>";
			phoneTab.setText(Html.fromHtml(tab));
			phoneView.setVisibility(View.GONE);
			this.phoneEdit.setText("");
			this.codeEdit.setText("");
			needsRefresh=true;
			emailLine.setBackgroundResource(R.color.home_default_bg);
			emailTab.setBackgroundResource(R.drawable.pwd_tab_s);
			tab = "<font color='#7b76ad'>"+this.getResources().getString(R.string.getpwd_email_tab)+"</font>";
			emailTab.setText(Html.fromHtml(tab));
			emailView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Sends the email reset request as code 5. The email rides in the task args so onComplete can
	 * quote it back in the success dialog.
	 */
	private void requestEmailPassword(String email){
		if (!NetworkUtil.isAnyNetworkConnected()) {
			DialogUtil.getInstance().showToast(this,
					R.string.no_network);
			return;
		}

		if (requestTask != null) {
			requestTask.cancelTask();
			requestTask = null;
		}
		this.showLoadingById(R.string.net_requesting);
		requestTask = new HttpTask(5,new Object[] { email }, this,true);
		StringBuilder url = new StringBuilder()
				.append("http://passport.wordbook.example/mobile/email_getpwd.json?")
				.append("email=" + email)
				.append("&cid=" + AppPreferences.getInstance().getClientId())
				.append("&token=" + SecureUtil.signSuffixed(email));
		// The token is SecureUtil.signSuffixed of the email alone, and UrlFactory.buildUrl
		// finishes the assembled query before it is sent.
		requestTask.execute(new String[] { UrlFactory.buildUrl(url) });
	}
	/**
	 * Which stage is active is judged only by contentView's visibility. Visible means the phone or
	 * email form, otherwise the new-password form.
	 */
	private void onConfirm(){
		if(contentView.getVisibility()==View.VISIBLE)
		{
			if(this.phoneView.getVisibility()==View.VISIBLE){
				StatisticsManager.getInstance().recordEvent("e8");
				String phoneNum=this.phoneEdit.getEditableText().toString();
				String code=this.codeEdit.getEditableText().toString();
				// Whitespace-only input counts as empty, but the untrimmed text is what gets
				// validated and sent.
				if(phoneNum==null||phoneNum.trim().length()==0)
				{
					DialogUtil.getInstance().showToast(this, R.string.register_input_phonenumber);
					return;
				}
				else if(!ValidateUtil.isPhoneNumber(phoneNum))
				{
					DialogUtil.getInstance().showToast(this, R.string.register_input_right_phonenumber);
					return;
				}
				if(code==null||code.trim().length()==0)
				{
					DialogUtil.getInstance().showToast(this, R.string.register_code_null);
					return;
				}
				else if(!ValidateUtil.isDigits(code))
				{
					DialogUtil.getInstance().showToast(this, R.string.register_code_error);
					return;
				}
				// The keyboard is hidden only after validation passes, so a rejected entry keeps
				// it open for correction.
				hideKeyboard(codeEdit);

				if (!NetworkUtil.isAnyNetworkConnected()) {
					DialogUtil.getInstance().showToast(this,
							R.string.no_network);
					return;
				}

				if (requestTask != null) {
					requestTask.cancelTask();
					requestTask = null;
				}
				this.showLoadingById(R.string.requesting);
				// Code 7 carries the phone number and code as args. Its success switches to the
				// password stage rather than showing a dialog.
				requestTask = new HttpTask(7,new Object[] { phoneNum, code }, this,true);
				StringBuilder url = new StringBuilder()
						.append("http://passport.wordbook.example/mobile/mobile_getpwd.json?")
						.append("mobile=" + phoneNum).append("&captcha=" + code)
						.append("&cid=" + AppPreferences.getInstance().getClientId())
						.append("&token=" + SecureUtil.signSuffixed(phoneNum));
				requestTask.execute(new String[] { UrlFactory.buildUrl(url) });
			}
			else if(emailView.getVisibility()==View.VISIBLE)
			{
				StatisticsManager.getInstance().recordEvent("e6");
				String email=this.emailEdit.getEditableText().toString();
				if(email==null||email.trim().length()==0){
					DialogUtil.getInstance().showToast(this, R.string.register_input_email);
					return;
				}
				else if(!ValidateUtil.isEmail(email))
				{
					DialogUtil.getInstance().showToast(this, R.string.register_input_email_error);
					return;
				}
				hideKeyboard(emailEdit);
				this.requestEmailPassword(email);
			}
		}
		else
		{
			// The phone and code are read back from the hidden first-stage fields. onBack leaves
			// them filled, so the reset still has them.
			String phoneNum=this.phoneEdit.getEditableText().toString();
			String code=this.codeEdit.getEditableText().toString();
			String pwd=this.pwdEdit.getEditableText().toString();
			String pwdConfirm=this.pwdConfirmEdit.getEditableText().toString();
			if(pwd==null||pwd.trim().length()==0)
			{
				DialogUtil.getInstance().showToast(this, R.string.getpwd_comfirmpwd_hint);
				return;
			}
			else if(pwd.length()<6 || pwd.length()>20)
			{
				DialogUtil.getInstance().showToast(this, R.string.register_input_password_error);
				return;
			}
			else if(!ValidateUtil.isAlphanumeric(pwd))
			{
				DialogUtil.getInstance().showToast(this, R.string.register_input_password_error);
				return;
			}

			// The confirmation is checked only after the first password passes. String.equals
			// makes the match exact and case-sensitive.
			if(pwdConfirm==null||pwdConfirm.trim().length()==0)
			{
				DialogUtil.getInstance().showToast(this, R.string.getpwd_comfirmpwd2_hint);
				return;
			}
			else if(!pwd.equals(pwdConfirm))
			{
				DialogUtil.getInstance().showToast(this, R.string.getpwd_comfirmpwd_error);
				return;
			}
			hideKeyboard(pwdConfirmEdit);
			this.resetPassword(phoneNum, code, pwd, pwdConfirm);
		}
	}
	/**
	 * Hides the soft keyboard for the given field's window, but only when the input method reports
	 * itself active.
	 */
	private void hideKeyboard(EditText editText){
		InputMethodManager imm = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * Sends the new password as code 6, keeping the account and new password in args. The token
	 * signs only the account.
	 */
	private void resetPassword(String account,String verifyCode,String newPwd,String comfirmPwd){
		if (!NetworkUtil.isAnyNetworkConnected()) {
			DialogUtil.getInstance().showToast(this,
					R.string.no_network);
			return;
		}

		if (requestTask != null) {
			requestTask.cancelTask();
			requestTask = null;
		}
		this.showLoadingById(R.string.net_requesting);
		requestTask = new HttpTask(6,new Object[] { account, newPwd }, this,true);
		StringBuilder url = new StringBuilder()
				.append("http://passport.wordbook.example/mobile/resetpass.json?")
				.append("account=" + account)
				.append("&verify_code=" + verifyCode)
				.append("&pass=" + newPwd)
				.append("&passcfm=" + comfirmPwd)
				.append("&cid=" + AppPreferences.getInstance().getClientId())
				.append("&token=" + SecureUtil.signSuffixed(account));
		requestTask.execute(new String[] { UrlFactory.buildUrl(url) });
	}
	/**
	 * From the password stage, returns to the first stage and clears only the password fields, so
	 * confirming again resends the same phone and code. From the first stage, it closes the
	 * screen.
	 */
	private void onBack(){
		if(confirmView.getVisibility()==View.VISIBLE)
		{
			contentView.setVisibility(View.VISIBLE);
			confirmView.setVisibility(View.GONE);
			pwdEdit.setText("");
			pwdConfirmEdit.setText("");
			titleText.setText(R.string.getpwd);
		} else{
			finish();
		}
	}
	/**
	 * Dismisses the loading dialog before branching. For codes 5 and 6, success is read from
	 * result.message and result.content is the server's text. For code 7, success is compared
	 * against result.content itself. Code 300 falls to default, and requestTask is left as it was.
	 */
	@Override
	public final void onComplete(int requestCode, HttpResult result) {
		String message="";
		Dialog dialog=null;
		View layout=null;
		TextView contentText=null;
		Button sureBtn=null;
		Button cancelBtn=null;
		this.dismissLoadingDialog();
		switch (requestCode) {
		case 5:
			message=(String)result.content;
			if (ServerBusiness.successStatus.equals(result.message)) {
				String email=(String)result.args[0];
				message=this.getResources().getString(R.string.getpwd_email_tip1)+"\""+email+"\""+this.getResources().getString(R.string.getpwd_email_tip2);
				dialog=new Dialog(this,R.style.MyDialog);
				layout=View.inflate(this, R.layout.dialog_text, null);
				contentText=(TextView)layout.findViewById(R.id.dialog_content_text);
				contentText.setText(message);
				sureBtn=(Button)layout.findViewById(R.id.sureBtn);
				sureBtn.setOnClickListener(new EmailDialogListener(this,dialog));
				cancelBtn=(Button)layout.findViewById(R.id.cancelBtn);
				cancelBtn.setVisibility(View.GONE);
				// The dialog is shown before its content view is set, and its only button is the
				// one wired to EmailDialogListener.
				dialog.show();
				dialog.setContentView(layout);
			} else {
				DialogUtil.getInstance().showToast(this, message);
			}
			break;
		case 6:
			message=(String)result.content;
			if (ServerBusiness.successStatus.equals(result.message)) {
				dialog=new Dialog(this,R.style.MyDialog);
				layout=View.inflate(this, R.layout.dialog_text, null);
				contentText=(TextView)layout.findViewById(R.id.dialog_content_text);
				contentText.setText(message);
				sureBtn=(Button)layout.findViewById(R.id.sureBtn);
				sureBtn.setOnClickListener(new ResetDialogListener(this,dialog));
				cancelBtn=(Button)layout.findViewById(R.id.cancelBtn);
				cancelBtn.setVisibility(View.GONE);
				dialog.show();
				dialog.setContentView(layout);
			} else {
				DialogUtil.getInstance().showToast(this, message);
			}
			break;
		case 7:
			// Here the status string is in content rather than message. On failure that same
			// content is shown as the toast.
			if (ServerBusiness.successStatus.equals(result.content)) {
				contentView.setVisibility(View.GONE);
				titleText.setText(R.string.czmi);
				confirmView.setVisibility(View.VISIBLE);
			} else {
				DialogUtil.getInstance().showToast(this, (String)result.content);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Any failed request clears requestTask and shows one generic network-error toast, whatever
	 * its request code.
	 */
	@Override
	public final void onError(int requestCode) {
		this.dismissLoadingDialog();
		requestTask = null;
		DialogUtil.getInstance().showToast(this,R.string.net_requesting_error);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				this.onBack();
				break;
			case R.id.comfirmBtn:
				// Only the first-stage confirm sets needsRefresh. The password-stage button goes
				// straight to onConfirm.
				needsRefresh=true;
				this.onConfirm();
				break;
			case R.id.comfirmPwdBtn:
				this.onConfirm();
				break;
			case R.id.phoneTab:
				this.switchTab(true);
				break;
			case R.id.emailTab:
				this.switchTab(false);
				break;
			case R.id.getpassword_phone_delBtn:
				// A length is never negative, so this clears the field on every tap.
				if(this.phoneEdit.getText().toString().length()>=0)
				{
					this.phoneEdit.setText("");
				}
				break;
			case R.id.getpassword_email_delBtn:
				if(this.emailEdit.getText().toString().length()>=0)
				{
					this.emailEdit.setText("");
				}
				break;
			case R.id.codeBtn:
				StatisticsManager.getInstance().recordEvent("e7");
				String phoneNum=this.phoneEdit.getEditableText().toString();
				if(phoneNum==null||phoneNum.trim().length()==0)
				{
					DialogUtil.getInstance().showToast(this, R.string.register_input_phonenumber);
					return;
				}
				else if(!ValidateUtil.isPhoneNumber(phoneNum))
				{
					DialogUtil.getInstance().showToast(this, R.string.register_input_right_phonenumber);
					return;
				}
				if (!NetworkUtil.isAnyNetworkConnected()) {
					DialogUtil.getInstance().showToast(this,R.string.no_network);
					return;
				}

				if (requestTask != null) {
					requestTask.cancelTask();
					requestTask = null;
				}
				// Code 300 sends no args and shows no loading dialog. The countdown thread starts
				// right after execute, whether or not the SMS request later succeeds.
				requestTask = new HttpTask(300,null, this,true);
				String url = UrlFactory.resetPasswordSmsUrl(phoneNum);
				requestTask.execute(new String[] { url });
				// Cleared just before the countdown thread starts, so that thread begins with
				// needsRefresh false.
				needsRefresh=false;
				Thread t=new Thread(new CodeCountdown(this));
				t.start();
			break;
		}
	}
	/**
	 * Back while a dialog is showing dismisses it and cancels the pending request, keeping the
	 * user on the current stage. Otherwise it steps back through onBack. The event is always
	 * consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			if(this.isDialogShowing())
			{
				this.dismissLoadingDialog();
				if (requestTask != null) {
					requestTask.cancelTask();
					requestTask = null;
				}
			}
			else
				this.onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		// Any pause, including leaving the app, sets needsRefresh true.
		super.onPause();
		needsRefresh=true;
	}
}

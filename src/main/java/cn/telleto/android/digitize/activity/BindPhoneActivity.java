/*
 * Screen that binds a phone number to the signed-in account, or releases an existing binding,
 * depending on the "type" intent extra. The user first asks for an SMS code: a request with id 300
 * is sent, and its response starts a countdown thread. Submitting sends a bind request (id 13) or
 * a release request (id 14), each carrying the phone number, the code, the client id, the account
 * auth and a token signed from that auth. requestTask holds the single request in flight, and
 * every new request, back press or error clears or cancels it. onComplete and onError route
 * responses by request id, and a successful bind or release finishes the screen with RESULT_OK.
 */
package cn.telleto.android.digitize.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.util.UrlFactory;
import cn.telleto.android.digitize.util.ValidateUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, HttpCallback {
    ImageView deleteButton;
    TextView codeButton;
    private TextView submitButton;
    TextView authorityText;
    private TextView userNameText;
    private TextView tipText;
    private View parentLayout;
    private Button leftButton;
    private TextView centerTitle;
    private View topTitleView;
    private EditText codeEdit;
    private EditText phoneEdit;
    /**
     * Read from the intent's "type" extra; only "bind" and "release" set the texts and send a
     * submit request, and any other value leaves the defaults with no request on submit.
     */
    String actionType = null;
    /**
     * Set true on submit and on cancel, and back to false only when a code response (id 300)
     * arrives.
     */
    boolean requesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.bind_phone_layout);
        super.onCreate(savedInstanceState);
        parentLayout = findViewById(R.id.bind_phone_layout_parent);
        // Tiles the main background image across the whole screen.
        parentLayout.setBackgroundDrawable(BitmapHelper.createTiledDrawable(this, R.drawable.image_main_bg));
        leftButton = (Button) findViewById(R.id.left_btn);
        leftButton.setOnClickListener(this);
        centerTitle = (TextView) findViewById(R.id.centerTitle);
        topTitleView = findViewById(R.id.top_title);
        topTitleView.setBackgroundResource(R.drawable.dialog_top_bg);
        tipText = (TextView) findViewById(R.id.bind_or_release_tip);
        authorityText = (TextView) findViewById(R.id.authority_belong);
        authorityText.setText(Html.fromHtml(getString(R.string.phone_bind_attention)));
        deleteButton = (ImageView) findViewById(R.id.register_phone_account_delBtn);
        deleteButton.setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.code_et);
        phoneEdit = (EditText) findViewById(R.id.phone_num_et);
        phoneEdit.addTextChangedListener(new BindPhoneTextWatcher(this));
        codeButton = (TextView) findViewById(R.id.code_btn);
        codeButton.setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        actionType = getIntent().getStringExtra("type");
        if (actionType.equals("bind")) {
            centerTitle.setText(R.string.account_bind_phone);
            submitButton.setText(R.string.account_bind_phone_now);
            tipText.setText(R.string.phone_bind_tip);
        } else if (actionType.equals("release")) {
            centerTitle.setText(R.string.account_release_bind);
            submitButton.setText(R.string.account_release_bind);
            tipText.setText(R.string.phone_bind_tip2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        userNameText = (TextView) findViewById(R.id.user_name);
        if (!StringUtils.isEmpty(accountInfo.userName)) {
            // Builds HTML with the user name in one colour and the greeting in another;
            // Html.fromHtml turns the font tags into spans.
            String nameString = "<font color=#7b76ad>" + accountInfo.userName + "</font>" + "<font color=#222222>"
                    + getString(R.string.phone_hello) + "</font>";
            userNameText.setText(Html.fromHtml(nameString));
        }
        if (accountInfo != null) {
            if (!StringUtils.isEmpty(accountInfo.bindPhone)) {
                // An already bound number is filled in and its hint cleared, so a release can
                // start without retyping.
                phoneEdit.setHint("");
                phoneEdit.setText(accountInfo.bindPhone.toCharArray(), 0, accountInfo.bindPhone.length());
            }
        }
    }

    /**
     * Holds the one request in flight; each new request cancels the previous one, and every
     * callback nulls it.
     */
    private HttpTask requestTask = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            cancelAndFinish();
            break;
        case R.id.register_phone_account_delBtn:
            phoneEdit.setText("");
            break;
        case R.id.code_btn:
            String phone = phoneEdit.getEditableText().toString();
            // Validation runs in order: empty, then phone format, then network. The first failure
            // shows its toast and sends nothing.
            if (phone == null || phone.trim().length() == 0) {
                DialogUtil.getInstance().showToast(this, R.string.register_input_phonenumber);
                return;
            }
            if (!ValidateUtil.isPhoneNumber(phone)) {
                DialogUtil.getInstance().showToast(this, R.string.register_input_right_phonenumber);
                return;
            }
            boolean networkAvaliable = NetworkUtil.isAnyNetworkConnected();
            if (!networkAvaliable) {
                DialogUtil.getInstance().showToast(this, R.string.no_network);
                return;
            }
            if (requestTask != null) {
                requestTask.cancelTask();
                requestTask = null;
            }
            // Id 300 with null parameters routes the response to the countdown branch of
            // onComplete.
            requestTask = new HttpTask(300, null, this, true);
            requestTask.execute(new String[] { UrlFactory.buildUrl(new StringBuilder("http://passport.wordbook.example/mobile/bindcode.json?").append("mobile=" + phone)
                    .append("&cid=" + AppPreferences.getInstance().getClientId())
                    .append("&auth=" + accountInfo.auth).append("&token=" + SecureUtil.signSuffixed(accountInfo.auth))) });
            break;
        case R.id.submit:
            StatisticsManager.getInstance().recordEvent("f4");
            // Set before validation, so it stays true even when a check below returns early.
            requesting = true;
            String num = phoneEdit.getEditableText().toString();
            String code = codeEdit.getEditableText().toString();
            if (num == null || num.trim().length() == 0) {
                DialogUtil.getInstance().showToast(this, R.string.register_input_phonenumber);
                return;
            }
            if (!ValidateUtil.isPhoneNumber(num)) {
                DialogUtil.getInstance().showToast(this, R.string.register_input_right_phonenumber);
                return;
            }
            if (code == null || code.trim().length() == 0) {
                DialogUtil.getInstance().showToast(this, R.string.register_code_null);
                return;
            }
            if (!ValidateUtil.isDigits(code)) {
                DialogUtil.getInstance().showToast(this, R.string.register_code_error);
                return;
            }
            // Without auth or uid the submit returns silently, with no toast.
            if (StringUtils.isEmpty(accountInfo.auth) || StringUtils.isEmpty(accountInfo.uid)) {
                return;
            }
            boolean connected = NetworkUtil.isAnyNetworkConnected();
            if (!connected) {
                DialogUtil.getInstance().showToast(this, R.string.no_network);
                return;
            }
            if (requestTask != null) {
                requestTask.cancelTask();
                requestTask = null;
            }
            // The loading dialog goes up before the task starts, so a back press while it shows
            // can cancel the request.
            showLoadingById(R.string.requesting);
            if (actionType.equals("bind")) {
                // The parameter array carries the number, auth and uid along with request id 13;
                // the release branch uses id 14 with the same array.
                requestTask = new HttpTask(13, new String[] { num, accountInfo.auth, accountInfo.uid }, this, true);
                requestTask
                        .execute(new String[] { UrlFactory.buildUrl(new StringBuilder("http://passport.wordbook.example/mobile/bind_mobile.json?").append("mobile=" + num)
                                .append("&auth=" + accountInfo.auth).append("&captcha=" + code)
                                .append("&cid=" + AppPreferences.getInstance().getClientId())
                                .append("&token=" + SecureUtil.signSuffixed(accountInfo.auth))) });
            } else if (actionType.equals("release")) {
                requestTask = new HttpTask(14, new String[] { num, accountInfo.auth, accountInfo.uid }, this, true);
                requestTask.execute(new String[] { UrlFactory.buildUrl(new StringBuilder("http://passport.wordbook.example/mobile/unbind_mobile.json?").append("mobile=" + num)
                        .append("&auth=" + accountInfo.auth).append("&captcha=" + code)
                        .append("&cid=" + AppPreferences.getInstance().getClientId())
                        .append("&token=" + SecureUtil.signSuffixed(accountInfo.auth))) });
            }
            break;
        }
    }

    Handler handler = new BindPhoneHandler(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the loading dialog shows only dismisses it and cancels the request, keeping
        // the screen open. Back with no dialog cancels and finishes. Both cases consume the key,
        // and every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDialogShowing()) {
                dismissLoadingDialog();
                if (requestTask != null) {
                    requestTask.cancelTask();
                    requestTask = null;
                }
            } else {
                cancelAndFinish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Sets RESULT_CANCELED before finishing so the caller sees no change.
     */
    private void cancelAndFinish() {
        requesting = true;
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onComplete(int id, HttpResult result) {
        dismissLoadingDialog();
        // On success the screen finishes with RESULT_OK, but the server's content string is shown
        // as a toast whether or not the call succeeded.
        if (id == 13) {
            if (result.message.equals(ServerBusiness.successStatus)) {
                setResult(RESULT_OK);
                finish();
            }
            DialogUtil.getInstance().showToast(BindPhoneActivity.this, (String) result.content);
        }
        if (id == 14) {
            if (result.message.equals(ServerBusiness.successStatus)) {
                setResult(RESULT_OK);
                finish();
            }
            DialogUtil.getInstance().showToast(BindPhoneActivity.this, (String) result.content);
        }
        // A code response clears the requesting flag and starts the countdown on its own thread,
        // so the UI thread is not blocked.
        if (id == 300) {
            requesting = false;
            Thread thread = new Thread(new BindPhoneCountdown(this));
            thread.start();
            DialogUtil.getInstance().showToast(BindPhoneActivity.this, R.string.wait_for_msg);
        }
        // Cleared for every id so a later request does not cancel a finished task.
        requestTask = null;
    }

    /**
     * Any failed request, whatever its id, gets the same handling: the dialog is dismissed, the
     * task cleared and a generic network toast shown.
     */
    @Override
    public final void onError(int requestId) {
        dismissLoadingDialog();
        requestTask = null;
        DialogUtil.getInstance().showToast(this, R.string.net_requesting_error);
    }

}

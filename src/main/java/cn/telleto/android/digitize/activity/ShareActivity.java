/*
 * Builds a share screen whose text comes from the intent and can be edited, with three platform
 * icons that act as toggles and a WeixinShare button that sends the text and link at once. Stored
 * tokens are loaded once in onCreate and decide, on each icon tap, whether the icon is toggled or
 * authorization starts. The send button checks the text and the selection, then calls each
 * selected platform, Tencent twice; Tencent failures come back through handleApiError as message 6
 * on messageHandler.
 */
package cn.telleto.android.digitize.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.telleto.android.digitize.setting.WeixinShare;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wjs_sc32.R;

import com.meltavex.api.connect.android.Renren;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.a_2;

/**
 * 分享界面：把intent中的"content"（可编辑）分享到选中的新浪微博、腾讯（微博和QQ空间）、人人网，或连同
 * "link"分享到微信；"path"为可选的图片。点击未授权的平台先授权，授权成功后选中它。
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 保存授权信息的配置
	 */
	AppPreferences account;
	Renren renren;
	Tencent tencentAuth;
	Handler messageHandler = new ShareHandler(this);
	/**
	 * 输入框的背景，随焦点变化
	 */
	View editBgLayout;
	/**
	 * Copies loaded from AppPreferences in onCreate; onClick and share read these copies, not the
	 * preferences.
	 */
	String sinaAccessToken;
	/**
	 * 新浪授权的有效期（秒）
	 */
	String sinaAccessSecret;
	String qqAccessToken;
	String qqOpenId;
	/**
	 * QQ授权的过期时间（毫秒）
	 */
	String qqExpiresIn;
	private EditText contentEdit;
	private View sinaIcon;
	private View tencentIcon;
	private View renrenIcon;
	/**
	 * May be null when the intent has no link; it is passed on as it is to WeixinShare and the QQ
	 * Zone share.
	 */
	private String link;
	/**
	 * May be null; share picks the Renren call with or without a picture by this.
	 */
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		((TextView) findViewById(R.id.centerTitle)).setText(R.string.share_title);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.right_btn).setOnClickListener(this);
		editBgLayout = findViewById(R.id.share_edit_bg);
		contentEdit = (EditText) findViewById(R.id.share_content);
		contentEdit.setOnFocusChangeListener(new ShareFocusListener(this));
		contentEdit.setText(getIntent().getStringExtra("content"));
		link = getIntent().getStringExtra("link");
		imagePath = getIntent().getStringExtra("path");
		sinaIcon = findViewById(R.id.share_sina_icon);
		tencentIcon = findViewById(R.id.share_tencent_icon);
		renrenIcon = findViewById(R.id.share_renren_icon);
		sinaIcon.setOnClickListener(this);
		tencentIcon.setOnClickListener(this);
		renrenIcon.setOnClickListener(this);
		findViewById(R.id.share_weixin).setOnClickListener(this);

		account = AppPreferences.getInstance();
		sinaAccessToken = account.getSinaToken();
		sinaAccessSecret = account.getSinaExpiresIn();
		qqAccessToken = account.getQqToken();
		qqOpenId = account.getQqOpenId();
		qqExpiresIn = account.getQqExpiresIn();
		tencentAuth = new Tencent("YOUR_APP_ID", getApplicationContext());
		renren = new Renren("YOUR_RENREN_API_KEY", "YOUR_RENREN_SECRET", "YOUR_RENREN_APP_ID", this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			share();
			break;
		case R.id.share_weixin:
			// Finishes only when WeixinShare reports success; otherwise the screen stays open.
			if (WeixinShare.shareWebpage(contentEdit.getText().toString(), link, this)) {
				finish();
			}
			break;
		case R.id.share_sina_icon:
			// An authorized platform is toggled on tap; an unauthorized one starts authorization
			// and is not toggled here.
			if (isSinaAuthorized(sinaAccessToken, sinaAccessSecret)) {
				toggleSinaIcon();
			} else {
				Weibo.a(this, new ShareSinaAuthListener(this));
			}
			break;
		case R.id.share_tencent_icon:
			if (isTencentAuthorized(qqAccessToken, qqExpiresIn)) {
				toggleTencentIcon();
			} else {
				tencentAuth.a(this, new ShareTencentUiListener(this));
			}
			break;
		case R.id.share_renren_icon:
			if (isRenrenAuthorized(renren)) {
				toggleRenrenIcon();
			} else {
				renren.a(this, new ShareRenrenAuthListener(this));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 分享到选中的平台，每个平台的结果由消息6提示并关闭界面
	 */
	private void share() {
		String content = contentEdit.getText().toString();
		if (StringUtils.isEmpty(content)) {
			DialogUtil.showToast(this, R.string.share_content_empty);
			return;
		}
		// The icons' selected state is the only record of which platforms were chosen.
		if (!sinaIcon.isSelected() && !tencentIcon.isSelected() && !renrenIcon.isSelected()) {
			DialogUtil.showToast(this, R.string.share_choose_platform);
			return;
		}
		showLoadingDialog(getString(R.string.share_sending));
		if (sinaIcon.isSelected()) {
			// The stored token and the stored Sina lifetime in seconds are passed as they are.
			Weibo.a(new a_2(sinaAccessToken, sinaAccessSecret), content, imagePath, new ShareSinaRequestListener(this));
		}
		// Example for the session time below: an expiry 7,200,000 ms after now gives "7200"
		// seconds.
		if (tencentIcon.isSelected()) {
			// 授权保存的是过期时间，会话需要剩余的秒数
			tencentAuth.a(qqAccessToken, String.valueOf((Long.parseLong(qqExpiresIn) - System.currentTimeMillis()) / 1000));
			tencentAuth.a(qqOpenId);
			Bundle weiboParams = new Bundle();
			weiboParams.putString("content", content);
			// 0：腾讯微博
			tencentAuth.a("t/add_t", weiboParams, new ShareTencentApiListener(this), 0);
			Bundle qzoneParams = new Bundle();
			qzoneParams.putString("title", content);
			qzoneParams.putString("url", link);
			// 1：QQ空间
			tencentAuth.a("share/add_share", qzoneParams, new ShareTencentApiListener(this), 1);
		}
		if (renrenIcon.isSelected()) {
			// With a picture path one Renren call takes text and picture, otherwise another takes
			// the text alone, each with its own listener.
			if (imagePath != null) {
				renren.b(content, imagePath, new ShareRenrenListener(this));
			} else {
				renren.a(content, new ShareRenrenCallback(this));
			}
		}
	}

	/**
	 * 新浪授权是否有效，expiresIn为有效期（秒）
	 */
	static boolean isSinaAuthorized(String token, String expiresIn) {
		// An empty token fails before the second check runs.
		return !StringUtils.isEmpty(token) && new a_2(token, expiresIn).a();
	}

	/**
	 * 腾讯授权是否有效，expiresIn为过期时间（毫秒）
	 */
	static boolean isTencentAuthorized(String token, String expiresIn) {
		// Example: an expiry 1 ms after now still counts as authorized; any past expiry does not.
		return !StringUtils.isEmpty(token) && Long.parseLong(expiresIn) > System.currentTimeMillis();
	}

	static boolean isRenrenAuthorized(Renren renren) {
		// Both checks on the Renren object must hold, evaluated left to right.
		return renren.b() && renren.a();
	}

	/**
	 * 腾讯接口失败：state为0是腾讯微博，1是QQ空间
	 */
	final void handleApiError(Object state) {
		// Message 6 carries the platform name joined to the failure text; any state other than 0
		// is reported as QQ Zone.
		Message msg = Message.obtain();
		msg.what = 6;
		msg.obj = getString(Integer.valueOf(0).equals(state) ? R.string.share_tengxun : R.string.share_Qzone)
				+ getString(R.string.share_fail);
		messageHandler.sendMessage(msg);
	}

	final void toggleSinaIcon() {
		// share reads isSelected on each icon to choose where to send.
		sinaIcon.setSelected(!sinaIcon.isSelected());
	}

	final void toggleTencentIcon() {
		tencentIcon.setSelected(!tencentIcon.isSelected());
	}

	final void toggleRenrenIcon() {
		renrenIcon.setSelected(!renrenIcon.isSelected());
	}
}

/*
 * Shows, for each of three platforms, whether its stored authorization counts as bound, and lets a
 * tap either start authorization or ask to unbind. The position number ties the pieces together: 0
 * is QQ, 1 Sina and 2 Renren, both in stateViews and in isBound. The checks reuse ShareActivity's
 * static tests, so both screens agree on what counts as bound; refreshBindState redraws the labels
 * from stored data.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.wjs_sc32.R;

import com.meltavex.api.connect.android.Renren;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.a_2;

/**
 * 分享设置界面：绑定或解除绑定QQ、新浪微博和人人网账号，位置即登录类型（0：qq，1：sina，2：renren）
 */
public class ShareSetActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 保存授权信息的配置
	 */
	AppPreferences account;
	Renren renren;
	Tencent tencentAuth;
	/**
	 * Not assigned within this class.
	 */
	a_2 sinaSession;
	Handler handler = new ShareSetHandler(this);
	private TextView[] stateViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_set);
		((TextView) findViewById(R.id.centerTitle)).setText(R.string.share_set_title);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
		findViewById(R.id.share_set_qq).setOnClickListener(this);
		findViewById(R.id.share_set_sina).setOnClickListener(this);
		findViewById(R.id.share_set_renren).setOnClickListener(this);
		// Order matters: index i must be the label for position i, since refreshBindState passes i
		// to isBound.
		stateViews = new TextView[] { (TextView) findViewById(R.id.share_set_qq_state),
				(TextView) findViewById(R.id.share_set_sina_state), (TextView) findViewById(R.id.share_set_renren_state) };
		account = AppPreferences.getInstance();
		tencentAuth = new Tencent("YOUR_APP_ID", getApplicationContext());
		renren = new Renren("YOUR_RENREN_API_KEY", "YOUR_RENREN_SECRET", "YOUR_RENREN_APP_ID", this);
		// Labels start from the stored authorization state.
		refreshBindState();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.share_set_qq:
			// A bound platform offers unbinding; an unbound one starts authorization.
			if (isBound(0)) {
				showUnbindDialog(0);
			} else {
				tencentAuth.a(this, new ShareSetTencentUiListener(this));
			}
			break;
		case R.id.share_set_sina:
			if (isBound(1)) {
				showUnbindDialog(1);
			} else {
				Weibo.a(this, new ShareSetSinaAuthListener(this));
			}
			break;
		case R.id.share_set_renren:
			if (isBound(2)) {
				showUnbindDialog(2);
			} else {
				renren.a(this, new ShareSetRenrenAuthListener(this));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 询问是否解除绑定
	 */
	private void showUnbindDialog(int position) {
		Dialog dialog = new Dialog(this, R.style.MyDialog);
		View view = View.inflate(this, R.layout.dialog_text, null);
		((TextView) view.findViewById(R.id.dialog_content_text)).setText(R.string.share_set_unbind);
		// The confirm listener gets the dialog and the position, so one listener class serves all
		// three platforms.
		view.findViewById(R.id.sureBtn).setOnClickListener(new ShareSetItemClickListener(this, dialog, position));
		view.findViewById(R.id.cancelBtn).setOnClickListener(new DialogDismissClickListener(this, dialog));
		dialog.show();
		dialog.setContentView(view);
	}

	/**
	 * 按保存的授权信息判断是否已绑定（QQ保存的是过期时间，新浪保存的是有效秒数）
	 */
	private boolean isBound(int position) {
		switch (position) {
		case 0:
			return ShareActivity.isTencentAuthorized(account.getQqToken(), account.getQqExpiresIn());
		case 1:
			return ShareActivity.isSinaAuthorized(account.getSinaToken(), account.getSinaExpiresIn());
		default:
			// Any position but 0 and 1 falls to Renren, whose state is read from the Renren object
			// rather than from AppPreferences.
			return ShareActivity.isRenrenAuthorized(renren);
		}
	}

	/**
	 * 显示各平台的绑定状态
	 */
	final void refreshBindState() {
		for (int i = 0; i < stateViews.length; i++) {
			// Recomputes every label from stored data on each call.
			stateViews[i].setText(isBound(i) ? R.string.share_set_bound : R.string.share_set_unbound);
		}
	}
}

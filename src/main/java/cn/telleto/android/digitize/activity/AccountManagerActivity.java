/*
 * Shows the account screen: with a loaded account it shows login type, name, phone binding and
 * purchase state; without one it shows a stored order or asks for a new login. refreshView draws
 * everything from accountInfo, which BaseActivity.onResume reloads before this class's onResume
 * calls refreshView. Buttons open login (request 27), phone bind (102) and unbind (103) for a
 * result, and onActivityResult reloads or redraws when one returns OK. Logout clears the
 * third-party session and the stored user data, then closes the screen.
 */
package cn.telleto.android.digitize.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.telleto.android.digitize.account.AccountInfo;
import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.LoginDao;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.NetworkUtil;
import cn.telleto.android.digitize.util.QueryLimitHelper;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wjs_sc32.R;

public class AccountManagerActivity extends BaseActivity implements View.OnClickListener {
	
	private Button leftButton;
	private Button rightButton;
	private TextView titleView;
	private View childLayoutLoggedIn;
	private View childLayoutLoggedOut;
	private TextView modifyPasswordButton;
	private TextView buyStateView;
	private TextView toBuyView;
	private TextView authorityInstrumentView;
	private TextView logoutButton;
	private TextView accountLabel;
	private TextView accountNameView;
	private TextView saftyLevelView;
	private TextView releaseBindView;
	private TextView bindPhoneView;
	private TextView saftyInstrumentView;
	View accountManagerView;

	/**
	 * These order-view fields are assigned only in the logged-out branch of refreshView, so they
	 * stay null while an account is loaded.
	 */
	private TextView noticeText;
	private TextView bindNowView;
	private TextView orderNoView;
	private TextView authorityBelongView;
	private TextView toCallView;
	private TextView serviceTimeView;
	private View orderLayout;
	
	/**
	 * The type extra is "bind" or "release". The request code tells onActivityResult which flow
	 * returned, and both 102 and 103 just redraw.
	 */
	private void startBindPhone(String bindType, int requestCode) {
		Intent intent = new Intent(this, BindPhoneActivity.class);
		intent.putExtra("type", bindType);
		startActivityForResult(intent, requestCode);
	}

	private void refreshView() {
		// This branch is taken whenever BaseActivity holds an account. The logout button carries
		// that account as its tag, so onClick can read its login type.
		if (accountInfo != null) {
			childLayoutLoggedIn.setVisibility(View.VISIBLE);
			childLayoutLoggedOut.setVisibility(View.GONE);
			rightButton.setVisibility(View.VISIBLE);
			String str = "";
			logoutButton.setTag(accountInfo);
			
			// 0: qq, 1: sina, 2: renren, 4: dict
			int type = Integer.parseInt(accountInfo.loginType);
			// Only type 4 may change the password here; the other known types hide the button but
			// keep its space. A type outside 0, 1, 2 and 4 leaves the label and button as they
			// were.
			if(type == 4){
				accountLabel.setText(R.string.account_dict);
				modifyPasswordButton.setVisibility(View.VISIBLE);
			} else if(type == 2) {
				accountLabel.setText(R.string.account_renren);
				modifyPasswordButton.setVisibility(View.INVISIBLE);
			} else if(type == 1) {
				accountLabel.setText(R.string.account_sina);
				modifyPasswordButton.setVisibility(View.INVISIBLE);
			} else if(type == 0) {
				accountLabel.setText(R.string.account_qq);
				modifyPasswordButton.setVisibility(View.INVISIBLE);
			}
			accountNameView.setText(accountInfo.userName);
			// A non-empty bound phone shows the higher safety level and swaps the bind link for
			// the unbind link. The instruction text then ends with the bound number.
			if (!StringUtils.isEmpty(accountInfo.bindPhone)) {
				saftyLevelView.setText(Html.fromHtml(getString(R.string.account_safty_level2)));
				releaseBindView.setVisibility(View.VISIBLE);
				bindPhoneView.setVisibility(View.GONE);
				str = getString(R.string.account_bind_phone_instrument_other) + accountInfo.bindPhone;
			} else {
				saftyLevelView.setText(Html.fromHtml(getString(R.string.account_safty_level1)));
				releaseBindView.setVisibility(View.GONE);
				bindPhoneView.setVisibility(View.VISIBLE);
				str = getString(R.string.account_bind_phone_instrument);
			}
			saftyInstrumentView.setText(str);
			
			// A bought account shows the role layout with role 1 text. Otherwise the role layout
			// is hidden inside the valid period; outside it, the buy link and role 2 text are
			// shown.
			if(accountInfo.isBuy == 1) {
				toBuyView.setVisibility(View.GONE);
				findViewById(R.id.account_role_layout).setVisibility(View.VISIBLE);
				authorityInstrumentView.setText(AppPreferences.getInstance().getAuthorityRole1());
			} else {
				if(QueryLimitHelper.isWithinValidPeriod()) {
					findViewById(R.id.account_role_layout).setVisibility(View.GONE);
				} else {
					toBuyView.setVisibility(View.VISIBLE);
					authorityInstrumentView.setText(AppPreferences.getInstance().getAuthorityRole2());
				}
			}
			if(accountInfo.isBuy == 1) {
				buyStateView.setText(R.string.login_isbuyed);
			} else {
				buyStateView.setText(R.string.login_not_buy);
			}
		} else {
			// Logged out: an empty stored order id only triggers the application's relogin dialog,
			// and the layouts keep their visibility. A stored order shows its number plus the
			// authority, service phone and service time from preferences.
			String orderId = LoginDao.getOrderId() ;
			
			if(StringUtils.isEmpty(orderId)){
				// Neither logged in nor an order on record: ask the user to log in again
				DigitizeApplication.getInstance().showReloginDialog();
			} else {
				childLayoutLoggedIn.setVisibility(View.GONE);
				childLayoutLoggedOut.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.INVISIBLE);
				
				// The logged-out views are looked up and given their click listener each time this
				// branch runs.
				noticeText = (TextView) findViewById(R.id.notice_text);
				bindNowView = (TextView) findViewById(R.id.bind_now);
				bindNowView.setOnClickListener(this);
				orderLayout = findViewById(R.id.order_layout);
				orderNoView = (TextView) findViewById(R.id.order_no);
				AppLog.logInfo("Account", "orderNo = " + orderId);
				if(TextUtils.isEmpty(orderId)) {
					orderLayout.setVisibility(View.GONE);
				} else {
					orderLayout.setVisibility(View.VISIBLE);
					orderNoView.setText(orderId);
				}
				
				authorityBelongView = (TextView) findViewById(R.id.authority_belong);
				toCallView = (TextView) findViewById(R.id.to_call);
				serviceTimeView = (TextView) findViewById(R.id.service_time);
				
				AppPreferences pref = AppPreferences.getInstance();
				noticeText.setText(pref.getAuthoritySm()) ;
				authorityBelongView.setText(pref.getAuthorityRole1()) ;
				toCallView.setText(pref.getServicePhone()) ;
				serviceTimeView.setText(pref.getServiceTime()) ;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results act. This override does not call super, so BaseActivity's request 27
		// handling, which opens this screen for a bind, is replaced here by starting the bind flow
		// directly.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 27:
				// The account is reloaded at once so the bind request below runs against the new
				// login. A returned bindPhone of true chains straight into bind request 102.
				reloadAccount();
				if (data != null) {
					boolean needBindPhone = data.getBooleanExtra("bindPhone", false);
					if (needBindPhone) {
						startBindPhone("bind", 102);
					}
				}
				break;
			case 102:
				refreshView();
				break;
			case 103:
				refreshView();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		// Switching account opens login with the bind-phone tip, and its result comes back as
		// request 27.
		case R.id.right_btn:
			StatisticsManager.getInstance().recordEvent("f1");
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("tipBindPhone", true);
			startActivityForResult(intent, 27);
			break;
		case R.id.logout:
			try {
				StatisticsManager.getInstance().recordEvent("f6");
				// The tag was set by refreshView, so it holds the account being shown. The
				// third-party session is cleared before local user data is deleted, and the screen
				// finishes even if either step throws.
				AccountInfo tag = (AccountInfo) v.getTag();
				AccountInfo.applyLoginType(this, tag.loginType);
				
				LoginDao.deleteUserInfo();
			} catch(Exception e) {
				
			}
			finish() ;
			break;
		case R.id.modify_password:
			StatisticsManager.getInstance().recordEvent("f2");
			AccountInfo ai = LoginDao.loadUserInfo();
			
			// Changing the password needs both auth and uid to be stored; otherwise the tap does
			// nothing.
			if (!StringUtils.isEmpty(ai.auth) && !StringUtils.isEmpty(ai.uid)) {
				Intent modifyPasswordIntent = new Intent(this, ModifyPasswordActivity.class);
				startActivity(modifyPasswordIntent);
			}
			break;
		case R.id.release_bind:
			startBindPhone("release", 103);
			break;
		case R.id.bind_phone:
			StatisticsManager.getInstance().recordEvent("f3");
			startBindPhone("bind", 102);
			break;
		case R.id.bind_now:
			StatisticsManager.getInstance().recordEvent("f7");
			Intent loginIntent = new Intent(this, LoginActivity.class);
			loginIntent.putExtra("tipBindPhone", true);
			startActivityForResult(loginIntent, 27);
			break;
		case R.id.to_buy:
			StatisticsManager.getInstance().recordEvent("f5");
			// Buying needs a network connection; without one only a toast is shown.
			if (NetworkUtil.isAnyNetworkConnected() == false) {
				DialogUtil.getInstance().showToast(getApplicationContext(), R.string.net_requesting_error);
			} else {
				Intent tobuyIntent = new Intent();
				tobuyIntent.setClass(this, ProductActivity.class);
				startActivity(tobuyIntent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and views are wired before super.onCreate runs.
		setContentView(R.layout.main_account_manager_layout);
		accountManagerView = findViewById(R.id.account_manager);

		accountManagerView.setBackgroundDrawable(BitmapHelper.createTiledDrawable(this, R.drawable.image_main_bg));

		leftButton = (Button) findViewById(R.id.left_btn);
		rightButton = (Button) findViewById(R.id.right_btn);
		leftButton.setText(getString(R.string.back));
		rightButton.setText(getString(R.string.account_change));
		rightButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.centerTitle);
		titleView.setText(getString(R.string.account_manager));

		childLayoutLoggedIn = findViewById(R.id.accout_child1);
		childLayoutLoggedOut = findViewById(R.id.accout_child2);

		modifyPasswordButton = (TextView) findViewById(R.id.modify_password);
		modifyPasswordButton.setOnClickListener(this);

		buyStateView = (TextView) findViewById(R.id.buy_state);
		toBuyView = (TextView) findViewById(R.id.to_buy);
		toBuyView.setOnClickListener(this);

		authorityInstrumentView = (TextView) findViewById(R.id.authority_instrument);

		logoutButton = (TextView) findViewById(R.id.logout);
		logoutButton.setOnClickListener(this);

		accountLabel = (TextView) findViewById(R.id.account_label);
		accountNameView = (TextView) findViewById(R.id.account_name);
		saftyLevelView = (TextView) findViewById(R.id.safty_level);

		releaseBindView = (TextView) findViewById(R.id.release_bind);
		releaseBindView.setOnClickListener(this);

		bindPhoneView = (TextView) findViewById(R.id.bind_phone);
		bindPhoneView.setOnClickListener(this);
		
		saftyInstrumentView = (TextView) findViewById(R.id.safty_instrument);

		Intent intent = getIntent();
		// A bindPhone extra, such as the one in the intent BaseActivity forwards after a login,
		// starts the bind flow right away as request 102.
		boolean needBindPhone = intent.getBooleanExtra("bindPhone", false);
		if (needBindPhone) {
			startBindPhone("bind", 102);
		}

		super.onCreate(savedInstanceState);
		StatisticsManager.getInstance().recordEvent("f");
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// super.onResume runs first, so BaseActivity has reloaded accountInfo and the flags before
		// the screen is drawn.
		refreshView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

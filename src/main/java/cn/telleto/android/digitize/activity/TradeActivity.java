/*
 * Drives a payment screen: onCreate shows the price passed in the "price" extra plus the stored
 * service phone and hours, and wires the title buttons and account row to one shared click
 * listener and the two pay-type rows to one touch listener. Static helpers take the activity as an
 * argument so other classes in the package can drive it: starting a payment through a single
 * reused PayTask, showing a result dialog, and saving a successful purchase. onActivityResult
 * hands returned intents to that PayTask, and each route out ends by opening BottomTabActivity and
 * finishing this screen.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.telleto.android.pay.PayTask;
import cn.telleto.android.digitize.dao.LoginDao;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.NetworkUtil;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

public class TradeActivity extends BaseActivity {

	private Button leftButton; //layout任务左侧返回按钮
	private Button rightButton; //layout任务右侧按钮
	private TextView centerTitle; //layout任务标题

	private TextView accountName;
	private TextView productPrice;
	private TextView toCall;
	private TextView serviceTime;

	private View accountDetail;

	private View alipayOption;
	private View upayOption;

	PayTask payTask;

	TradeClickListener clickListener;

	/**
	 * errorDialog also acts as a guard: while it is non-null, showResultDialog does nothing, so
	 * only one result dialog appears until clearErrorDialog resets the field.
	 */
	Dialog errorDialog = null;
	Dialog bindPhoneDialog = null;

	/**
	 * 显示交易结果对话框
	 */
	static void showResultDialog(TradeActivity activity, int result) {
		// A second call before clearErrorDialog is ignored, even when it carries a different
		// result code.
		if (activity.errorDialog == null) {
			activity.errorDialog = new Dialog(activity, R.style.MyDialog);
			View view = View.inflate(activity, R.layout.dialog_trade_error, null);
			TextView resultText = (TextView) view.findViewById(R.id.trade_result);
			TextView titleText = (TextView) view.findViewById(R.id.dialog_title_text);
			activity.errorDialog.setContentView(view);
			activity.errorDialog.setCancelable(false);
			// The sure button's listener gets the same result code that chose the message below.
			view.findViewById(R.id.sureBtn).setOnClickListener(new TradeDialogClickListener(activity, result));
			// Codes 0 to 5 pick the message, and 4 and 5 also replace the title with the tip
			// string; any other code keeps the layout's default texts.
			switch (result) {
				case 0:
					resultText.setText(R.string.trade_result0);
					break;
				case 1:
					resultText.setText(R.string.trade_result1);
					break;
				case 2:
					resultText.setText(R.string.trade_result2);
					break;
				case 3:
					resultText.setText(R.string.trade_result3);
					break;
				case 4:
					titleText.setText(R.string.category_item_tip01);
					resultText.setText(R.string.trade_result4);
					break;
				case 5:
					titleText.setText(R.string.category_item_tip01);
					resultText.setText(R.string.trade_result5);
					break;
				default:
					break;
			}
			activity.errorDialog.show();
		}
	}

	/**
	 * 交易成功后保存记录，需要时提示绑定手机
	 */
	static void onTradeSuccess(TradeActivity activity, String orderId) {
		// With no accountInfo, the order id is saved under the "order_id" key and the user goes
		// straight to the tab screen with no bind prompt.
		if (activity.accountInfo == null) {
			LoginDao.saveOrderInfo(orderId, "order_id");
			activity.openBottomTab(false);
		} else {
			// The account is marked as a buyer and persisted before the phone check, so the
			// purchase is stored even if the bind dialog is then left open.
			activity.accountInfo.isBuy = 1;
			LoginDao.saveUserInfo(activity.accountInfo);
			// A bound phone skips the prompt; otherwise a non-cancelable dialog is shown whose two
			// buttons both go to the shared clickListener.
			if (!StringUtils.isEmpty(activity.accountInfo.bindPhone)) {
				activity.openBottomTab(false);
			} else {
				activity.bindPhoneDialog = new Dialog(activity, R.style.MyDialog);
				View view = View.inflate(activity, R.layout.dialog_bindphone, null);
				activity.bindPhoneDialog.setContentView(view);
				activity.bindPhoneDialog.setCancelable(false);
				activity.bindPhoneDialog.show();
				Button sureButton = (Button) view.findViewById(R.id.sureBtn);
				Button cancelButton = (Button) view.findViewById(R.id.cancelBtn);
				sureButton.setOnClickListener(activity.clickListener);
				cancelButton.setOnClickListener(activity.clickListener);
			}
		}
	}

	static void goToBottomTab(TradeActivity activity, boolean popup) {
		activity.openBottomTab(popup);
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP reuses an existing BottomTabActivity in the task and drops the
	 * activities above it; popup travels as the "bindPhone" extra, and this screen then finishes.
	 */
	private void openBottomTab(boolean popup) {
		Intent intent = new Intent();
		intent.setClass(TradeActivity.this, BottomTabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("bindPhone", popup); //标识是否显示绑定手机的popupWindow
		startActivity(intent);
		finish();
	}

	/**
	 * 发起支付
	 */
	static void startPay(TradeActivity activity, String orderInfo) {
		// Offline, only a toast is shown and no PayTask is created.
		if (!NetworkUtil.isConnected()) {
			DialogUtil.getInstance().showToast(activity, R.string.no_network);
		} else {
			// One PayTask is reused for the activity's life; its auth is fixed from accountInfo at
			// the first pay, and each call only sets the new pay type.
			if (activity.payTask == null) {
				String auth = activity.accountInfo != null ? activity.accountInfo.auth : null;
				activity.payTask = new PayTask(auth);
				activity.payTask.setPayListener(new TradePaymentListener(activity));
			}
			activity.payTask.setPayType(orderInfo);
			activity.payTask.startPay(activity);
		}
	}

	/**
	 * The field is cleared so the next showResultDialog call builds a fresh dialog; the return
	 * value is always null.
	 */
	static Dialog clearErrorDialog(TradeActivity activity) {
		activity.errorDialog = null;
		return null;
	}

	/**
	 * 支付结果回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that arrive before any startPay call are ignored, because payTask is still null
		// then.
		if (payTask != null) {
			payTask.handleIntent(data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade);

		// 自定义背景
		int layout = R.id.setting_content_zone;
		findViewById(layout).setBackgroundDrawable(BitmapHelper
				.createTiledDrawable(this, R.drawable.other_bg));

		leftButton = (Button) findViewById(R.id.left_btn);
		rightButton = (Button) findViewById(R.id.right_btn);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		rightButton.setVisibility(View.VISIBLE);
		centerTitle.setText(R.string.trade_title);
		rightButton.setText(R.string.help);
		accountName = (TextView) findViewById(R.id.account_name);

		productPrice = (TextView) findViewById(R.id.product_price);
		String price = getIntent().getStringExtra("price");
		productPrice.setText("¥" + price);
		toCall = (TextView) findViewById(R.id.to_call);
		serviceTime = (TextView) findViewById(R.id.service_time);
		toCall.setText(AppPreferences.getInstance().getServicePhone());
		serviceTime.setText(AppPreferences.getInstance().getServiceTime());

		accountDetail = findViewById(R.id.account_detail);

		alipayOption = findViewById(R.id.trade_type_alipay);
		upayOption = findViewById(R.id.trade_type_upay);

		clickListener = new TradeClickListener(TradeActivity.this);

		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		accountDetail.setOnClickListener(clickListener);

		// One touch listener serves both pay-type rows; neither row gets a click listener here.
		TradeTouchListener touchListener = new TradeTouchListener(TradeActivity.this);
		alipayOption.setOnTouchListener(touchListener);
		upayOption.setOnTouchListener(touchListener);

	}

	@Override
	protected void onResume() {
		super.onResume();

		//更新当前登录用户信息
		if (accountInfo != null) {
			// Names longer than 25 characters are cut: a 30-character name shows its first 25
			// characters followed by "...".
			if (accountInfo.userName.length() > 25) {
				String tempUserName = accountInfo.userName.substring(0, 25);
				accountName.setText(tempUserName + "...");
			} else {
				accountName.setText(accountInfo.userName);
			}

			// This runs on each resume, so the account row follows the current accountInfo; it is
			// hidden whenever accountInfo is null.
			accountDetail.setOnClickListener(clickListener);
			accountDetail.setVisibility(View.VISIBLE);
		} else {
			// 隐藏账户信息
			accountDetail.setVisibility(View.GONE);
		}

	}

}

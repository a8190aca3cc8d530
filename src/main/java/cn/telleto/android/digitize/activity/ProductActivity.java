/*
 * Shows a product detail page loaded from the server. onCreate builds the views and a WebView with
 * JavaScript and a script bridge, then loadProduct starts an HttpTask whose outcome arrives in
 * onComplete or onError. On success the returned HTML is rendered and the unlock controls appear.
 * On failure a reload image replaces the page, or, for one status value, a dialog that cannot be
 * cancelled is shown. currentTask holds the request in flight: starting, completing, failing or
 * cancelling with back all reset it, so one task at a time drives the views.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telleto.android.digitize.task.HttpCallback;
import cn.telleto.android.digitize.task.HttpResult;
import cn.telleto.android.digitize.task.HttpTask;
import cn.telleto.android.digitize.task.ServerBusiness;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.NetworkUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.Map;

/**
 * 产品详情
 */
public class ProductActivity extends BaseActivity implements HttpCallback {

	private Button leftBtn;
	private TextView titleView;

	private WebView webView;
	private View bottomView;
	private ImageView reloadView;
	private Button bugUnlockBtn;
	private TextView licenseUnlockBtn;

	private HttpTask currentTask;
	
	/**
	 * Package-visible, and set from the "price" entry of each successful response.
	 */
	String price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.product);

		View rootView = findViewById(R.id.product_root);
		Drawable backgroundDrawable = BitmapHelper.createTiledDrawable(
				this,
				R.drawable.other_bg);
		rootView.setBackgroundDrawable(backgroundDrawable);

		leftBtn = (Button) findViewById(R.id.left_btn);
		titleView = (TextView) findViewById(R.id.centerTitle);

		webView = (WebView) findViewById(R.id.productWebView);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLightTouchEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// The holder is exposed to page scripts under the name "delayload". Scripts can reach it
		// only because JavaScript is enabled above.
		Object jsInterface = new ProductActivityHolder(this);
		webView.addJavascriptInterface(jsInterface, "delayload");

		titleView.setText(R.string.product_detail);

		ProductClickListener clickListener = new ProductClickListener(this);
		bottomView = findViewById(R.id.bottom);
		bugUnlockBtn = (Button) findViewById(R.id.bug_unlock);
		licenseUnlockBtn = (TextView) findViewById(R.id.license_unlock);
		reloadView = (ImageView) findViewById(R.id.reload_view);

		leftBtn.setOnClickListener(clickListener);
		bugUnlockBtn.setOnClickListener(clickListener);
		licenseUnlockBtn.setOnClickListener(clickListener);
		reloadView.setOnClickListener(clickListener);

		// Both unlock controls stay hidden until a successful response arrives, so they cannot be
		// used before price has been set.
		bugUnlockBtn.setVisibility(View.GONE);
		licenseUnlockBtn.setVisibility(View.GONE);
		loadProduct();
	}


	/**
	 * With no network it only shows a toast and leaves the views as they are. Otherwise it shows
	 * the loading dialog and cancels any earlier task before starting a new one with task id 18.
	 * This way a retry from the reload view never leaves two requests updating the same views.
	 */
	final void loadProduct() {
		if (!NetworkUtil.isAnyNetworkConnected()) {
			DialogUtil.getInstance().showToast(this, R.string.no_network);
		} else {
			showLoadingById(R.string.net_requesting);
			if (currentTask != null) {
				currentTask.cancelTask();
				currentTask = null;
			}
			currentTask = new HttpTask(18, this);
			currentTask.execute("");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onComplete(int task, HttpResult result) {
		dismissLoadingDialog();
		if (task == 18) {
			if (ServerBusiness.successStatus.equalsIgnoreCase(result.message)) {
				Map<String, String> map = (Map<String, String>) result.content;
				String content = map.get("content");
				price = map.get("price");
				AppLog.logInfo("TAG", "content = " + content);
				AppLog.logInfo("TAG", "price = " + price);
				reloadView.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				bottomView.setVisibility(View.VISIBLE);
				// A null base URL together with text/html and UTF-8 renders the returned HTML
				// string directly in the WebView.
				webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
				bugUnlockBtn.setVisibility(View.VISIBLE);
				licenseUnlockBtn.setVisibility(View.VISIBLE);
			} else if (ServerBusiness.failStatus.equalsIgnoreCase(result.message)) {
				int status = (Integer) result.content;
				// Status 1 shows its own message in a dialog that back cannot cancel, so the sure
				// button's ProductDismissListener is the only exit the layout wires up. Any other
				// status falls back to the reload view so the user can retry.
				if (status == 1) {
					final Dialog inputDialog = new Dialog(this, R.style.MyDialog);
					
					View layout = View.inflate(this, R.layout.dialog_trade_error,
							null);
					inputDialog.setContentView(layout);
					inputDialog.setCancelable(false);
					
					TextView titleIV = (TextView)layout.findViewById(R.id.dialog_title_text);
					TextView tipTextView = (TextView) layout.findViewById(R.id.trade_result);
					titleIV.setText(R.string.category_item_tip04);
					tipTextView.setText(getString(R.string.trade_license_active_fail2));
					
					View sureBtn = layout.findViewById(R.id.sureBtn);
					sureBtn.setOnClickListener(new ProductDismissListener(this, inputDialog));
					inputDialog.show();
				} else {
					reloadView.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
					bottomView.setVisibility(View.GONE);
					DialogUtil.getInstance().showToast(this, R.string.net_requesting_error);
				}
			}
		}
		currentTask = null;
	}

	@Override
	public final void onError(int task) {
		currentTask = null;
		dismissLoadingDialog();
		if (task == 18) {
			reloadView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
			DialogUtil.getInstance().showToast(this, R.string.net_requesting_error);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isDialogShowing()) {
				dismissLoadingDialog();
				if (currentTask != null) {
					currentTask.cancelTask();
					currentTask = null;
				}
			} else {
				finish();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}

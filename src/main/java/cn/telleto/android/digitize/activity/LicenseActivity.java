package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.telleto.android.digitize.task.HttpCallback;
import cn.telleto.android.digitize.task.HttpResult;
import cn.telleto.android.digitize.task.HttpTask;
import cn.telleto.android.digitize.task.ServerBusiness;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.NetworkUtil;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.Timer;

/**
 * 输入序列号解锁权限
 */
public class LicenseActivity extends BaseActivity implements HttpCallback {
	
    /*
     * Views.
     */
	
    /** Button back to previous Activity. */
    private Button backButton;
    
    /** TextView holds title text. */
    private TextView titleText;
    
    /** TextView holds account name. */
    private TextView accountNameText;
    
    /** The view holds account details.*/
	private View accountDetailView;

	/** Input license. */
	EditText licenseInput;

	/** The unlock button. */
	private Button unlockButton;
	
	/** The license intro. */
	private TextView licenseIntroText;

    /*
     * Layout, data manager, handlers, thread management, resources that need to dispose.
     */
    
    /** Click listener that handles the click event. */
    private LicenseClickListener clickListener;
	
	/** The dialog asking the user to bind a phone number. */
	Dialog progressDialog = null;
	
	/** Task that will unlock the current account. */
	HttpTask unlockTask = null;	
    
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		// Must run first so BaseActivity state such as accountInfo exists before the views below
		// are read or bound.
		super.onCreate(icicle);
		
		setContentView(R.layout.license);
		
		/*
		 * Initialize views.
		 */
		View contentZone = findViewById(R.id.setting_content_zone);
		// Uses the deprecated setBackgroundDrawable, which is still accepted on older API levels.
		contentZone.setBackgroundDrawable(BitmapHelper.createTiledDrawable(this, R.drawable.other_bg));
		
		backButton = (Button) findViewById(R.id.left_btn);
		titleText = (TextView) findViewById(R.id.centerTitle);
		titleText.setText(R.string.product_license_unlock);
		
		accountNameText = (TextView) findViewById(R.id.account_name);
		accountDetailView = findViewById(R.id.account_detail);
		licenseInput = (EditText) findViewById(R.id.license);
		unlockButton = (Button) findViewById(R.id.license_unlock);
		clickListener = new LicenseClickListener(this);
		
		licenseIntroText = (TextView) findViewById(R.id.license_intro);
		// The intro text comes from stored preferences, not from a string resource, so it can
		// change without a new build.
		licenseIntroText.setText(AppPreferences.getInstance().getAuthorityRole3());
		
		backButton.setOnClickListener(clickListener);
		// This listener is set here but cleared in onResume when an account is present, so the row
		// is only clickable while logged out.
		accountDetailView.setOnClickListener(clickListener);
		unlockButton.setOnClickListener(clickListener);
		
		// A new Timer is created on each onCreate; ShowKeyboardTask runs once after 500 ms on the
		// timer's own thread, not the UI thread.
		Timer timer = new Timer();
		timer.schedule(new ShowKeyboardTask(this), 500);
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean keyHandleResult = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	// While the loading dialog is up, Back cancels the pending unlock request instead of
        	// leaving the screen.
        	if (isDialogShowing()) {
        		dismissLoadingDialog();
        		if (unlockTask != null) {
        			unlockTask.cancelTask();
        			// Clearing the field keeps a later onComplete or onError from seeing a stale
        			// task reference.
        			unlockTask = null;
        		}
        	} else {
        		finish();
        	}
        	keyHandleResult = true;
            break;
        default:
        	keyHandleResult = super.onKeyDown(keyCode, event);
            break;
        }
        return keyHandleResult;
    }
    
	/**
	 * (non-Javadoc)
	 * @see cn.telleto.android.digitize.activity.BaseActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		/*
		 * Display logged account details.
		 */
		if (accountInfo != null) {
			accountNameText.setText(accountInfo.userName);
			// onCreate always attaches the listener, so it must be removed on every resume once an
			// account is present.
			accountDetailView.setOnClickListener(null); // Set it unclickable if user already logined.
			accountDetailView.setVisibility(View.VISIBLE);
		} else {
			accountDetailView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Validates the entered license and starts the activation task.
	 */
	void activateLicense() {
		String license = licenseInput.getText().toString();
		// An empty input never reaches the network; the user only gets a toast.
		if (TextUtils.isEmpty(license)) {
			DialogUtil.getInstance().showToast(this, R.string.trade_license_tip);
		} else if (!NetworkUtil.isNetworkAvailable()) {
			DialogUtil.getInstance().showToast(this, R.string.no_network);
		} else {
			showLoadingById(R.string.wait);
			// With no logged-in account the request is sent with a null auth and the license
			// alone.
			String auth = accountInfo != null ? accountInfo.auth : null;
			// The id 20 must match the case in onComplete and onError, or the result is silently
			// ignored.
			unlockTask = new HttpTask(20, new Object[]{auth, license}, this);
			unlockTask.execute(new String[]{""});
		}
	}
	
	/**
	 * Handles the result of the license activation task.
	 */
	@Override
	public final void onComplete(int id, HttpResult result) {
		// The task has finished, so Back should no longer try to cancel it.
		unlockTask = null;
		switch (id) {
		case 20:
			/*
			 * Close loading dialog.
			 */
			dismissLoadingDialog();
			
			/*
			 * Notify user of the result of the unlock operation.
			 */
			DialogUtil.getInstance().showToast(getApplicationContext(), (String) result.content);
			
			/*
			 * Navigate to the application entry page.
			 */
			if (ServerBusiness.successStatus.equals(result.message)) {
				
				// Ask the user to bind a phone number if the account has none.
				if (accountInfo == null) {
					navigateToBottomTab(false);
				} else if (!StringUtils.isEmpty(accountInfo.bindPhone)){
					navigateToBottomTab(false);
				} else {
					// The dialog is not cancelable, so the user has to choose one of its two
					// buttons to leave it.
					progressDialog = new Dialog(this, R.style.MyDialog);
					View view = View.inflate(this, R.layout.dialog_bindphone, null);
					progressDialog.setContentView(view);
					progressDialog.setCancelable(false);
					progressDialog.show();
					
					/*
					 * Initialize Views on the dialog.
					 */
					Button sureBtn = (Button) view.findViewById(R.id.sureBtn);
					Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
					sureBtn.setOnClickListener(clickListener);
					cancelBtn.setOnClickListener(clickListener);
				}
			}
			
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public final void onError(int id) {
		// The loading dialog is dismissed for every id, but a toast is shown only for id 20.
		unlockTask = null;
        dismissLoadingDialog();
		switch (id) {
		case 20:
			DialogUtil.getInstance().showToast(getApplicationContext(), R.string.trade_license_active_fail1);
			break;
		default:
			break;
		}
	}
	
    /**
     * Navigate to the application entry page.
     */
    void navigateToBottomTab(boolean bindPhone) {
		Intent intent = new Intent();
		intent.setClass(this, BottomTabActivity.class);
		// CLEAR_TOP removes activities above an existing BottomTabActivity, and finish() also
		// drops this screen from the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("bindPhone", bindPhone);
		startActivity(intent);
		finish();
    }
}

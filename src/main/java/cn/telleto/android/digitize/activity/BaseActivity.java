/*
 * Shared base for the app's screens. It keeps the current account, paid, offline and login flags,
 * and one helper each for memo syncing and dictionary lookup, and it listens to both. onResume
 * reloads the account from LoginDao before the session check and before subclasses draw; onPause
 * stops the lookup helper; onDestroy drops both helpers. The show methods pass the paid flag to
 * the lookup helper before each bind, and one loading dialog is shown and dismissed around work. A
 * login result asking for a phone bind is forwarded to the account screen.
 */
package cn.telleto.android.digitize.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.telleto.android.digitize.account.AccountInfo;
import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.LoginDao;
import cn.telleto.android.digitize.dictionary.DictionaryEntry;
import cn.telleto.android.digitize.lookup.LookupHelper;
import cn.telleto.android.digitize.lookup.LookupListener;
import cn.telleto.android.digitize.memo.MemoSyncListener;
import cn.telleto.android.digitize.memo.MemoSyncManager;
import cn.telleto.android.digitize.memo.SyncType;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.QueryLimitHelper;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.view.LoadingDialog;
import cn.telleto.android.digitize.wjs_sc32.R;

public abstract class BaseActivity extends FragmentActivity implements LookupListener, MemoSyncListener {

	private LoadingDialog loadingDialog;

	/**
	 * Created in onCreate and set to null in onDestroy, so use is only valid between the two.
	 */
	protected MemoSyncManager memoHelper;
	protected LookupHelper dictionaryHelper;

	protected AccountInfo accountInfo;
	/**
	 * reloadAccount sets uid to "0" and auth to an empty string when no account is stored.
	 */
	protected String uid = null;
	protected String auth = null;
	protected String bindPhone = null;

	protected boolean offlineMode = false ;
	protected boolean paidMode = false ;
	protected boolean loggedIn = false ;
	/**
	 * Chooses which dialog showProgressTip opens; onCreate resets it to false.
	 */
	protected boolean pendingSync = false ;
	
	@Override
	public final void onMemoSyncFinished() {
		// The sync helper's result message is shown as a toast, which also closes any loading
		// dialog.
		showErrorText(memoHelper.getResultMessage());
	}

	/**
	 * Records the event, then either opens login as request 27, whose result onActivityResult
	 * handles, or syncs with the stored uid and auth. A null helper after onDestroy skips the
	 * sync.
	 */
	public final void addMemo(SyncType syncType) {
		StatisticsManager.getInstance().recordEvent("d1");
		
		// Without a logged-in user the memo cannot be synced, so ask for a login first
		if (StringUtils.isEmpty(uid) || "0".equals(uid)) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("tipBindPhone", false);
			startActivityForResult(intent, 27);
		} else {
			if (memoHelper != null) {
				memoHelper.setSyncType(syncType);
				memoHelper.startSync(uid, auth);
			}
		}
	}

	@Override
	public final void onRetry() {
		showProgressTip(2) ;
	}

	/**
	 * Hook for subclasses, called after each success toast; empty by default.
	 */
	public void onLoadFinished() {
		// do nothing
	}

	@Override
	public final void showSuccessMessage(String message) {
		dismissLoadingDialog();
		DialogUtil.getInstance().showToast(getApplicationContext(), message);
		onLoadFinished();
	}

	@Override
	public final void showErrorText(String message) {
		dismissLoadingDialog();
		DialogUtil.getInstance().showToast(getApplicationContext(), message);
	}

	public final void showLoadingById(int resId) {
		showLoadingDialog(getString(resId));
	}

	public final void showWordView(DictionaryEntry entry, String key,View view) {
		// Each show method first sets the paid flag on the lookup helper, so the content matches
		// the current account.
		dictionaryHelper.setPaid(isPaid()) ;
		dictionaryHelper.forEntry(entry, key).bind(view);
	}

	public final void showWordImage(DictionaryEntry entry, String key,ImageView image) {
		dictionaryHelper.setPaid(isPaid()) ;
		dictionaryHelper.forEntry(entry, key).bind(image);
	}

	public final void showTextView(String html,View view) {
		dictionaryHelper.setPaid(isPaid()) ;
		dictionaryHelper.forText(html).bind(view);
	}

	public final void showHint(String html) {
		dictionaryHelper.setPaid(isPaid()) ;
		dictionaryHelper.forText(html).start();
	}
	
	public final void openWordDetail(String showWord,boolean changeTitle, boolean isTranslate) {
		Intent intent = new Intent();
		// The target screen reads the word, the title mode and the quick-search flag from these
		// extras.
		intent.putExtra("search_key", showWord);
		intent.putExtra("mode_title", changeTitle);
		intent.putExtra("quick_search", isTranslate);

		if ("wjs_sc32".equals("wjs_sc166")) {
			intent.setClass(this, WordDetailQzActivity.class);
		} else {
			intent.setClass(this, WordDetailActivity.class);
		}
		startActivity(intent);
	}

	public final void openWordDetailSimple(String showWord){
		openWordDetail(showWord, false, false) ;
	}
	
	public final boolean isPaid() {
		return paidMode ;
	}
	
	public final void showProgressTip(int json) {
		// The login state and the given number are passed to whichever dialog pendingSync selects.
		if (pendingSync) {
			QueryLimitHelper.showQuickSearchDialog(this, loggedIn, json);
		} else {
			QueryLimitHelper.showDeadlineDialog(this, loggedIn, json) ;
		}
	}
	
	public final void updateOfflineFlag() {
		// Offline mode holds only while QueryLimitHelper reports the valid period.
		offlineMode = QueryLimitHelper.isWithinValidPeriod() ;
	}
	
	public final boolean isDialogShowing() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			return true;
		}
		return false;
	}

	public final void showLoadingDialog(String message) {
		// A showing dialog is dismissed and dropped first, so a new one is built with this
		// message. A dialog that exists but is hidden is shown again as it was built.
		dismissLoadingDialog();
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.MyDialog, message);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.showIfAlive();
	}

	public void dismissLoadingDialog() {
		// The reference is cleared only after a showing dialog has been dismissed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismissIfAlive();
			loadingDialog = null;
		}
	}

	public void reloadAccount() {
		// Example: no stored account but an order id gives uid "0", loggedIn false and paidMode
		// true. An account with isBuy 0 and no order gives loggedIn true and paidMode false.
		accountInfo = LoginDao.loadUserInfo();
		uid = "0";
		auth = "";
		if (accountInfo != null) {
			uid = accountInfo.uid;
			auth = accountInfo.auth;
			bindPhone = accountInfo.bindPhone;
		}
		
		String orderId = LoginDao.getOrderId();
		if(accountInfo != null) {
			loggedIn = true ;
		} else {
			loggedIn = false ;
		}
		
		// A purchase on the account or a stored order both count as paid
		if((accountInfo != null && accountInfo.isBuy == 1) || !TextUtils.isEmpty(orderId)) {
			paidMode = true ;
		} else {
			paidMode = false ;
		}
		
		updateOfflineFlag() ;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 27) {
				reloadAccount();
				if (data != null) {
					boolean needBindPhone = data.getBooleanExtra("bindPhone", false);
					if (needBindPhone) {
						// The returned intent is retargeted and started, so its extras, including
						// bindPhone, reach AccountManagerActivity.onCreate, which starts the bind
						// flow.
						data.setClass(this, AccountManagerActivity.class);
						startActivity(data);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		memoHelper = new MemoSyncManager(this);
		memoHelper.setListener(this) ;
		
		dictionaryHelper = new LookupHelper(this);
		dictionaryHelper.setListener(this) ;
		
		pendingSync = false ;
		
		// Logs the two search counters stored in preferences each time a screen is created.
		AppLog.logErrorText("TAG", "\u6709\u6548\u671f\u5185\u67e5\u8bcd\u6b21\u6570:"+AppPreferences.getInstance().getValidateSearchWordTime()) ;
		AppLog.logErrorText("TAG", "\u6709\u6548\u671f\u5916\u67e5\u8bcd\u6b21\u6570:"+AppPreferences.getInstance().getInvalidateSearchWordTime()) ;
	}
	
	@Override
	protected void onDestroy() {
		dismissLoadingDialog();
		dictionaryHelper = null;
		memoHelper = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The account is reloaded before the session check and before super.onResume, so subclass
		// code running after super sees fresh flags.
		reloadAccount();

		DigitizeApplication.getInstance().checkSession(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Lookups in progress are stopped whenever the screen leaves the foreground.
		dictionaryHelper.stop();
		super.onPause();
	}
}

/*
 * Shows a list of ciku items for offline download, plus an overlay with install progress. onCreate
 * first tries the cached cikulist.xml. If that file is absent or does not parse, the ciku Md5
 * preference is cleared and request 23 fetches the list. A list from either source becomes a
 * NewCiKuListAdapter. Tapping a row toggles selectedPosition. showInstallProgress drives the
 * overlay from a stage text or a percent string, and the back key chooses between asking,
 * cancelling, hiding the overlay and leaving.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telleto.android.digitize.download.CiKuItem;
import cn.telleto.android.digitize.download.NewCiKuListAdapter;
import cn.telleto.android.digitize.task.HttpCallback;
import cn.telleto.android.digitize.task.HttpResult;
import cn.telleto.android.digitize.task.HttpTask;
import cn.telleto.android.digitize.task.ServerBusiness;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.util.NetworkUtil;
import cn.telleto.android.digitize.util.UrlFactory;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.List;

public class NewOffLineDownActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, HttpCallback {
	private Button leftButton;
	private TextView titleText;
	private ListView ciKuList = null;
	NewCiKuListAdapter ciKuAdapter;
	/**
	 * Index of the selected row, or -1 when none; the adapter is told to redraw every time it
	 * changes.
	 */
	public int selectedPosition = -1;
	private View installWaitView;
	private TextView tipInstallText;
	private TextView tipInitText;
	private TextView downloadedText;
	private TextView installTitleText;
	private ProgressBar installProgressBar;
	private ProgressBar overallProgressBar;
	public View parentLayout;
	public final int stateIdle = 1;
	public final int stateInstalling = 2;
	/**
	 * When true, back opens a confirmation dialog instead of acting.
	 */
	public boolean installRunning = false;
	/**
	 * Set true when that confirmation dialog opens.
	 */
	public boolean exitPending = false;
	/**
	 * Shown under the percent bar on each numeric progress update when not null.
	 */
	public String installTip;
	public int progressCount;
	public int progressTotal;

	private HttpTask requestTask = null;
	public Handler handler = new NewOffLineDownHandler(this);

	/**
	 * Without a network only a toast is shown and no request is made; otherwise any earlier task
	 * is cancelled and request 23 runs under a loading dialog.
	 */
	private void requestCikuList() {
		if (!NetworkUtil.isAnyNetworkConnected()) {
			DialogUtil.getInstance().showToast(this, R.string.no_network);
			return;
		}
		if (requestTask != null) {
			requestTask.cancelTask();
			requestTask = null;
		}
		showLoadingById(R.string.net_requesting);
		requestTask = new HttpTask(23, this);
		requestTask.execute(new String[] { UrlFactory.cikubaoUrl() });
	}

	/**
	 * The task and dialog are cleared before the result is read. On failure the cached
	 * cikulist.xml is deleted, so the next onCreate downloads the list again instead of reading a
	 * stale copy.
	 */
	@Override
	public final void onComplete(int requestCode, HttpResult result) {
		requestTask = null;
		dismissLoadingDialog();
		if (requestCode == 23) {
			if (result.message == ServerBusiness.successStatus) {
				@SuppressWarnings("unchecked")
				List<CiKuItem> itemList = (List<CiKuItem>) result.content;
				ciKuAdapter = null;
				ciKuAdapter = new NewCiKuListAdapter(this,
						itemList);
				ciKuList.setAdapter(ciKuAdapter);
			} else {
				FileManagerTool.deleteFileOrContents(FileManagerTool.getXmlDir()
						+ "cikulist.xml");
				DialogUtil.getInstance().showToast(getApplicationContext(),
						R.string.net_requesting_error);
			}
		}
	}

	/**
	 * Only an errorCode of 23 produces the toast; any other code just closes the dialog.
	 */
	@Override
	public final void onError(int errorCode) {
		requestTask = null;
		dismissLoadingDialog();
		if (errorCode == 23) {
			DialogUtil.getInstance().showToast(getApplicationContext(),
					R.string.net_requesting_error);
		}
	}

	public final void showInstallProgress(String progress) {
		// The overlay is made visible only from INVISIBLE, the state that dismissLoadingDialog and
		// back leave it in.
		if (installWaitView.getVisibility() == View.INVISIBLE) {
			installWaitView.setVisibility(View.VISIBLE);
		}
		// The three stage texts switch to the indeterminate bar with that text as the tip; any
		// other text is treated as a whole-number percent.
		if (progress
				.equals(getResources().getString(R.string.ciku_vocabulary_file))
				|| progress.equals(getResources().getString(
						R.string.ciku_ciku_file))
				|| progress.equals(getResources().getString(
						R.string.ciku_final_init))) {
			parentLayout.setVisibility(View.GONE);
			installProgressBar.setVisibility(View.VISIBLE);
			tipInitText.setText(progress);
			tipInitText.setVisibility(View.VISIBLE);
			installTitleText.setText(getString(R.string.tip));
		} else {
			try {
				installTitleText.setText(getResources().getString(
						R.string.ciku_installing));
				parentLayout.setVisibility(View.VISIBLE);
				tipInitText.setVisibility(View.GONE);
				installProgressBar.setVisibility(View.GONE);
				// For '42' the label reads '42%' and the bar is set to 42; for '42.5' the label is
				// still set, then parseInt throws, the exception is logged and the bar and tip
				// keep their old values.
				downloadedText.setText(progress + "%");
				overallProgressBar.setProgress(Integer.parseInt(progress));
				if (installTip != null) {
					tipInstallText.setText(installTip);
				}
			} catch (Exception e) {
				AppLog.logException(NewOffLineDownActivity.class
						.getSimpleName(), e);
			}
		}
	}
	
	/**
	 * Every dismissal, including those in onComplete and onError, also hides the install overlay
	 * and resets it to 0%.
	 */
	@Override
	public final void dismissLoadingDialog() {
		super.dismissLoadingDialog();
		if (installWaitView.getVisibility() == View.VISIBLE) {
			installWaitView.setVisibility(View.INVISIBLE);
			downloadedText.setText("0%");
			overallProgressBar.setProgress(0);
		}
	}

	public final boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * The login result comes back through onActivityResult, which here only defers to
	 * BaseActivity.
	 */
	public final void startLogin(int requestCode) {
		startActivityForResult(new Intent(this, LoginActivity.class), requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ciku_down_layout);
		ciKuList = (ListView) findViewById(R.id.ciku_list);
		ciKuList.setOnItemClickListener(this);
		ciKuList.setBackgroundDrawable(BitmapHelper.createTiledDrawable(this,
				R.drawable.other_bg));
		installWaitView = findViewById(R.id.requstingWaitView_install);
		downloadedText = (TextView) findViewById(R.id.num_progress);
		tipInitText = (TextView) findViewById(R.id.tip_init);
		tipInstallText = (TextView) findViewById(R.id.tip_install);
		installProgressBar = (ProgressBar) findViewById(R.id.progress_bar_install);
		overallProgressBar = (ProgressBar) findViewById(R.id.sb_progress);
		installTitleText = (TextView) findViewById(R.id.title_install);
		parentLayout = findViewById(R.id.parent_layout);
		leftButton = (Button) findViewById(R.id.left_btn);
		leftButton.setText(getString(R.string.back));
		leftButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.centerTitle);
		titleText.setText(getString(R.string.ciku_title));
		// A null path means no cached list, so the Md5 preference is cleared and the list is
		// requested.
		String filepath = FileManagerTool.resolveFilePath("cikulist.xml", 5);
		String xmlContent;
		if (filepath == null) {
			AppPreferences.getInstance().setCikuMd5("");
			requestCikuList();
		} else {
			xmlContent = FileManagerTool.readFileAsString(filepath);
			HttpResult result = ServerBusiness.parseCikuList(xmlContent,
					new HttpResult());
			if (result.message == ServerBusiness.successStatus) {
				@SuppressWarnings("unchecked")
				List<CiKuItem> itemList = (List<CiKuItem>) result.content;
				ciKuAdapter = null;
				ciKuAdapter = new NewCiKuListAdapter(this,
						itemList);
				ciKuList.setAdapter(ciKuAdapter);
			} else {
				// A cached file that fails to parse is deleted and the Md5 preference cleared
				// before downloading.
				FileManagerTool.deleteFileOrContents(filepath);
				AppPreferences.getInstance().setCikuMd5("");
				requestCikuList();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The adapter is released before BaseActivity's teardown runs.
		if (ciKuAdapter != null) {
			ciKuAdapter.release();
		}
		super.onDestroy();
	}

	/**
	 * Rows with status '0' or '5' cannot be selected. Otherwise a tap toggles the selection: with
	 * row 2 selected, tapping 2 gives -1 and tapping 4 gives 4.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (ciKuAdapter != null) {
			CiKuItem item = (CiKuItem) ciKuAdapter.getItem(position);
			if (item.status.equals("0") || item.status.equals("5")) {
				return;
			}
			if (selectedPosition == position) {
				selectedPosition = -1;
			} else {
				selectedPosition = position;
			}
			ciKuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns false for every key, back included, and never calls super. Back acts on one thing
	 * per press: during an install it sets exitPending and asks first; otherwise it cancels a
	 * loading request, else hides the overlay, else finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (installRunning) {
				exitPending = true;
				Dialog dialog = new Dialog(this, R.style.MyDialog);
				View mView = View.inflate(this, R.layout.dialog_text, null);
				TextView dialogText = (TextView) mView
						.findViewById(R.id.dialog_content_text);
				dialogText.setText(R.string.ciku_vocabulary_install_tip);
				Button confirmButton = (Button) mView.findViewById(R.id.sureBtn);
				// The sure button gets the stop listener and the cancel button the confirm
				// listener, each given this dialog.
				confirmButton
						.setOnClickListener(new NewOffLineDownStopListener(
								this, dialog));
				Button cancelButton = (Button) mView.findViewById(R.id.cancelBtn);
				cancelButton
						.setOnClickListener(new NewOffLineDownConfirmListener(
								this, dialog));
				dialog.show();
				dialog.setContentView(mView);
			} else if (isDialogShowing()) {
				dismissLoadingDialog();
				if (requestTask != null) {
					requestTask.cancelTask();
					requestTask = null;
				}
			} else if (installWaitView.getVisibility() == View.VISIBLE) {
				installWaitView.setVisibility(View.INVISIBLE);
			} else {
				finish();
			}
		}
		return false;
	}
}

/*
 * Shows a recommendation list filled first from a locally stored recommend.xml, when present, and
 * then refreshed from the server through an HttpTask. When the file is missing, the stored
 * recommend version is reset to "0" and the load runs as an initial one, with a loading dialog and
 * error toasts. A refresh over an existing list runs silently. The showErrorTip flag carries that
 * choice from loadRecommend to onComplete or onError, which both reset it. The static instance
 * field exposes the most recently created activity to other code.
 */
package cn.telleto.android.digitize.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.parser.RecommendParser;
import cn.telleto.android.digitize.recommend.RecommendAdapter;
import cn.telleto.android.digitize.recommend.RecommendView;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.task.HttpCallback;
import cn.telleto.android.digitize.task.HttpResult;
import cn.telleto.android.digitize.task.HttpTask;
import cn.telleto.android.digitize.task.ServerBusiness;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.util.NetworkUtil;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.util.UrlFactory;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.List;

/**
 * 推荐
 */
public class RecommendActivity extends BaseActivity implements HttpCallback {

	public static RecommendActivity instance;
	private Button leftBtn;
	private TextView titleView;
	private ListView recommendList;
	private RecommendAdapter recommendAdapter;
	private HttpTask currentTask;
	private boolean showErrorTip = false;
	public RecommendView recommendView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);

		recommendList = (ListView) findViewById(R.id.recommend_list);

		leftBtn = (Button) findViewById(R.id.left_btn);
		View rightBtn = findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.INVISIBLE);
		titleView = (TextView) findViewById(R.id.centerTitle);

		recommendAdapter = new RecommendAdapter(this);
		recommendList.setAdapter(recommendAdapter);

		leftBtn.setVisibility(View.INVISIBLE);
		titleView.setText(R.string.recommend_title);
		titleView.setVisibility(View.VISIBLE);
		
		instance = this;

		// A non-null path means a stored list exists. It is shown at once, and the server refresh
		// runs without a dialog or error toasts.
		String rs = FileManagerTool.resolveFilePath("recommend.xml", 5);
		if (rs != null) {
			String xmlFile = FileManagerTool.readFileAsString(rs);
			List recommends = RecommendParser.parseRecommends(xmlFile);
			if (!StringUtils.isEmpty(recommends)) {
				recommendAdapter.setItems(recommends);
			}
			loadRecommend(false);
		} else {
			// Resetting the version to "0" makes the request's rv parameter state that no list is
			// stored.
			AppPreferences.getInstance().setRecommendVersion("0");
			loadRecommend(true);
		}
	}

	/**
	 * isInit decides whether a loading dialog and a no-network toast appear, and, through
	 * showErrorTip, whether a later failure is reported. Any earlier task is cancelled before task
	 * 11 starts. The URL carries the client id as cid, fixed rt and dtype values, and the stored
	 * version as rv.
	 */
	private void loadRecommend(boolean isInit) {
		this.showErrorTip = isInit;
		if (!NetworkUtil.isAnyNetworkConnected()) {
			if (isInit)
				DialogUtil.getInstance().showToast(this, R.string.no_network);
		} else {
			if (isInit) {
				showLoadingById(R.string.recommend_loading_tip);
			}
			if (currentTask != null) {
				currentTask.cancelTask();
				currentTask = null;
			}
			currentTask = new HttpTask(11, this);
			String recommendVersion = AppPreferences.getInstance().getRecommendVersion();
			currentTask.execute(UrlFactory.buildUrl(new StringBuilder(
					"http://api.bookstore.example/recommend.php?")
					.append("cid=" + AppPreferences.getInstance().getClientId())
					.append("&rt=wys")
					.append("&dtype=wjs_sc32")
					.append("&rv=" + recommendVersion)));
		}
	}

	@Override
	public final void onComplete(int task, HttpResult result) {
		dismissLoadingDialog();
		currentTask = null;
		if (task == 11) {
			if (result.message == ServerBusiness.successStatus) {
				// On success, content is expected to be the parsed list, which replaces the
				// adapter's items.
				List recommends = (List) result.content;
				recommendAdapter.setItems(recommends);
			} else {
				if (showErrorTip)
					DialogUtil.getInstance().showToast(this, R.string.recommend_load_failed_tip);
			}
			// Cleared after any reply, so only the first failure of an initial load shows a toast.
			showErrorTip = false;
		}
	}

	@Override
	public final void onError(int task) {
		dismissLoadingDialog();
		currentTask = null;
		if (task == 11) {
			if (showErrorTip)
				DialogUtil.getInstance().showToast(this, R.string.recommend_load_failed_tip);
			showErrorTip = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first dismisses the loading dialog and cancels the request. With no dialog
			// showing, it opens the quit dialog rather than finishing directly.
			if (isDialogShowing()) {
				dismissLoadingDialog();
				if (currentTask != null) {
					currentTask.cancelTask();
					currentTask = null;
				}
			} else {
                DialogUtil.getInstance().showQuitDialog(this);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsManager.getInstance().recordEvent("i");
        // Records event "i" and checks the session state on every resume.
        DigitizeApplication.getInstance().checkSessionState(this, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

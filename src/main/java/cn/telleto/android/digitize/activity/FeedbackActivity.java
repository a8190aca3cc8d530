/*
 * Collects feedback text and an optional contact and submits them through an HttpTask built with
 * type 9 and this activity as its HttpCallback, showing a loading dialog while the request runs.
 * The task field is non-null only while a request is pending: onClick refuses to start a second
 * one, and onComplete, onError and the back key clear it. A success result closes the screen,
 * while any failure, including an unexpected result, shows a toast and leaves the form open for
 * another try. Pressing back while the loading dialog shows cancels the request and stays on the
 * form.
 */
package cn.telleto.android.digitize.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.telleto.android.digitize.task.HttpCallback;
import cn.telleto.android.digitize.task.HttpResult;
import cn.telleto.android.digitize.task.HttpTask;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.NetworkUtil;
import cn.telleto.android.digitize.util.UrlFactory;
import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * 意见反馈界面
 * 
 * 
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
		HttpCallback {

	EditText feedbackEdit;
	EditText contactEdit;
	Button submitButton;
	Button cancelButton;
	View leftButton;
	/**
	 * Holds the pending request, which blocks repeated submits; it is cleared by onComplete,
	 * onError and the back key.
	 */
	HttpTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.feedback);
		View main = findViewById(R.id.feedback_content_zone);
		main.setBackgroundDrawable(BitmapHelper.createTiledDrawable(this,
				R.drawable.other_bg));

		this.leftButton = findViewById(R.id.left_btn);
		this.leftButton.setOnClickListener(this);

		TextView centerTitle = (TextView) findViewById(R.id.centerTitle);
		centerTitle.setText(R.string.feedback_title);

		View rightButton = findViewById(R.id.right_btn);
		// The right header button is hidden, not removed, so the header layout keeps its spacing.
		rightButton.setVisibility(View.INVISIBLE);

		this.feedbackEdit = (EditText) findViewById(R.id.feedback_edittext_feedback);
		this.contactEdit = (EditText) findViewById(R.id.feedback_edittext_contact);

		this.submitButton = (Button) findViewById(R.id.feedback_submit);
		this.submitButton.setOnClickListener(this);

		this.cancelButton = (Button) findViewById(R.id.feedback_cancel);
		this.cancelButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.feedback_submit:
			// A second tap while sending is ignored.
			if (task != null) {
				// 正在发送数据
				break;
			}
			// Without a connection no task is created and no loading dialog is shown.
			if (!NetworkUtil.isAnyNetworkConnected()) {
				DialogUtil.getInstance().showToast(this, R.string.no_network);
				break;
			}
			String feedback = feedbackEdit.getText().toString();
			// Only an empty string is rejected; text made only of spaces is sent.
			if (feedback == null || ("").equalsIgnoreCase(feedback)) {
				DialogUtil.getInstance().showToast(this,
						R.string.feedback_content_isnull);
				break;
			}
			// The contact field is optional and is passed on even when empty.
			String contact = contactEdit.getText().toString();
			if (task == null) {
				this.showLoadingById(R.string.feedback_sending);
				task = new HttpTask(9, FeedbackActivity.this);
				task.execute(UrlFactory.feedbackUrl(feedback, contact));
			}
			break;
		case R.id.feedback_cancel:
			this.finish();
			break;
		}
	}

    /**
     * 发送反馈结果，成功或者失败
     * @param type 请求类型
     * @param result 结果
     */
	@Override
	public final void onComplete(int type, HttpResult result) {
		// The task is cleared before the result is read, so a new submit is possible even if
		// reading the result throws.
		task = null;
		this.dismissLoadingDialog();
		try {
			
			// result.content is cast to Boolean; null or another type throws, and the catch below
			// reports it as a failed send.
			boolean succeed = ((Boolean)result.content).booleanValue();
			if (succeed) {
				DialogUtil.getInstance().showToast(this, R.string.feedback_send_success);
				// The screen closes only on success; on failure the typed text stays for a retry.
				this.finish();
			}else {
				DialogUtil.getInstance().showToast(this, R.string.feedback_send_fail);
			}
		} catch (Exception e) {
			DialogUtil.getInstance().showToast(this, R.string.feedback_send_fail);
			AppLog.logThrowable("FeedbackActivity",e);
		}
	}

	@Override
	public final void onError(int type) {

		task = null;
		this.dismissLoadingDialog();
		DialogUtil.getInstance().showToast(this, R.string.feedback_send_fail);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back while the loading dialog shows cancels the request and keeps the form;
			// otherwise it closes the screen, and in both cases the key is consumed.
			if (this.isDialogShowing()) {
				this.dismissLoadingDialog();
				if (task != null) {
					task.cancelTask();
					task = null;
				}
			}else {
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

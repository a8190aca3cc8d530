/*
 * A loading dialog that shows a tip text in a window sized to half the screen. The Context must be
 * an Activity, because the constructor, both alive checks and the back-key handler cast it to one.
 * The layout is inflated in the constructor and attached later in onCreate.
 */
package cn.telleto.android.digitize.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wjs_sc32.R;

public final class LoadingDialog extends Dialog {

	private Context context;
	private TextView tipView;
	private View contentView;

	public LoadingDialog(Context context, int theme, String tip) {
		super(context, theme);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.dialog_loading, null);

		tipView = (TextView) contentView.findViewById(R.id.tip);

		// When StringUtils reports the tip as empty, the default loading string is shown instead.
		if (!StringUtils.isEmpty(tip)) {
			tipView.setText(tip);
		}
		else {
			tipView.setText(context.getString(R.string.default_load));
		}

		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		lp.x = 0;
		lp.y = 0;

		// The window takes half of each display dimension; for example, a 1080x1920 display gives
		// a 540x960 window.
		lp.height = (int) (display.getHeight() * 0.5);
		lp.width = (int) (display.getWidth() * 0.5);

		getWindow().setAttributes(lp);
	}

	/**
	 * Correct the state check before showing if dialog is an activity dialog
	 */
	public final void showIfAlive() {
		if (!isShowing() && context != null && !((Activity) context).isFinishing()) {
			show();
		}
	}

	/**
	 * Correct the state check before dismissing if dialog is an activity dialog
	 */
	public final void dismissIfAlive() {
		if (isShowing() && context != null && !((Activity) context).isFinishing()) {
			dismiss();
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The view inflated in the constructor is attached here, so the tip text is already set
		// before the dialog is first shown.
		setContentView(contentView);
	}

	/**
	 * 拦截返回键，交给所属Activity处理
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses never reach Dialog's own onKeyDown; the Activity's result is returned
		// instead.
		return keyCode == KeyEvent.KEYCODE_BACK ? ((Activity) context).onKeyDown(keyCode, event) : super.onKeyDown(keyCode,
				event);
	}
}

/*
 * Edits the study-notification setting. A slip button shows the stored on/off value, and a row
 * shows the stored notify time; tapping that row opens a time picker through the shared click
 * listener.
 */
package cn.telleto.android.digitize.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.telleto.android.digitize.setting.SlipButton;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.view.TimePickerDialog;
import cn.telleto.android.digitize.wjs_sc32.R;

public class NotifySettingActivity extends BaseActivity {
	private NotifySettingClickListener clickListener;
	boolean notifyEnabled = false;
	private SlipButton slipButton;
	View timeView;
	private TextView timeText;
	TimePickerDialog timePicker;

	// Opens the time picker preset to the stored notify time.
	static void showTimePicker(NotifySettingActivity activity) {
		activity.timePicker.show();
		String time = AppPreferences.getInstance().getNotifyTime();
		// The picker is already showing when the stored time is applied, and its dialog listener
		// is replaced on each opening.
		activity.timePicker.setRange(time);
		activity.timePicker.setDialogListener(new NotifySettingErrorListener(activity));
	}
	
	/**
	 * Reads the stored time on each call, so calling it after a save shows the new value.
	 */
	final void refreshTimeText() {
		String time = AppPreferences.getInstance().getNotifyTime();
		timeText.setText(time);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_notify);
		// One listener serves both the back button and the time row.
		clickListener = new NotifySettingClickListener(this);
		notifyEnabled = AppPreferences.getInstance().isOpenStudyNotify();

		findViewById(R.id.settings_notify_rootview).setBackgroundDrawable(BitmapHelper.createTiledDrawable(this, R.drawable.other_bg));
		((TextView) findViewById(R.id.centerTitle)).setText(R.string.setting_notify_study);
		findViewById(R.id.left_btn).setOnClickListener(clickListener);

		slipButton = (SlipButton) findViewById(R.id.open_notify);
		timeView = findViewById(R.id.notify_time_view);
		timeText = (TextView) findViewById(R.id.notify_time_text_view);
		slipButton.setChecked(notifyEnabled);
		slipButton.setOnChangeListener(new NotifySwitchListener(this));
		refreshTimeText();
		
		timeView.setOnClickListener(clickListener);
		timePicker = new TimePickerDialog(this);
		timePicker.setCanceledOnTouchOutside(true);
	}
	
	@Override
	protected void onDestroy() {
		// A showing picker is dismissed so its window is not left attached to the destroyed
		// activity.
		if (timePicker != null && timePicker.isShowing())
			timePicker.dismiss();
		timePicker = null;
		
		super.onDestroy();
	}
}

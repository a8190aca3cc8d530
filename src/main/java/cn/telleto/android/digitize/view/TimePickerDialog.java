/*
 * A dialog with two hour wheels that picks a start hour and an end hour, saves them to
 * AppPreferences as a range such as "08:00-22:00", and then reschedules reminders. onCreate must
 * run before setRange, because onCreate binds the wheels and the OK button that setRange moves and
 * enables. Both wheels share one scroll listener, which updates the public scrolling flag, and one
 * change listener. A wheel position maps to an hour by taking it modulo 24.
 */
package cn.telleto.android.digitize.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.telleto.android.digitize.helper.ReminderScheduler;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.HashMap;

public final class TimePickerDialog extends AlertDialog implements android.view.View.OnClickListener {

	/**
	 * Index i holds hour i+1, and "00:00" is last at index 23, so midnight sorts after every other
	 * hour.
	 */
	static String[] HOURS = new String[] { "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00",
			"10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00",
			"22:00", "23:00", "00:00" };

	private static HashMap hourIndexes = new HashMap<String, Integer>();

	private WheelView startWheel;
	private WheelView endWheel;
	public Button firstButton = null;
	public Button secondButton = null;

	public Button cancelButton = null;
	private Button okButton = null;

	private Context context = null;
	public boolean scrolling = false;

	private RetryCallback dialogListener = null;

	ScrollListener scrollListener = new PickerScrollListener(this);

	ChangeListener changeListener = new PickerChangeListener(this);

	private static void scrollWheelTo(int location, WheelView wv) {
		// 1073741808 is 24 × 44739242, so the result modulo 24 equals location; for example,
		// location 7 gives an item that reads as HOURS[7], "08:00".
		int index = 1073741808 + location;
		wv.setCurrentItem(index);
		wv.getId();
	}

	public final void setDialogListener(RetryCallback listener) {
		this.dialogListener = listener;
	}

	/**
	 * Expects "start-end" made of HOURS entries; for example, "08:00-22:00" puts the start wheel
	 * at index 7 and the end wheel at index 21, then makes the OK button opaque and clickable.
	 */
	public final void setRange(String time) {
		if (!StringUtils.isEmpty(time) && time.contains("-")) {
			String[] split = time.split("-");
			for (int i = 0; i < HOURS.length; i++) {
				hourIndexes.put(HOURS[i], i);
			}

			int endIndex = (Integer) hourIndexes.get(split[1]);
			int startIndex = (Integer) hourIndexes.get(split[0]);

			scrollWheelTo(endIndex, endWheel);
			scrollWheelTo(startIndex, startWheel);

			okButton.getBackground().setAlpha(255);
			okButton.setClickable(true);
		}
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_num_ok:
			String rangeCollection = new StringBuffer().append(HOURS[startWheel.getCurrentItem() % HOURS.length]).append("-")
					.append(HOURS[endWheel.getCurrentItem() % HOURS.length]).toString();

			// Hour indexes are compared, so "22:00-06:00" (21 > 5) is rejected, while equal hours
			// and any range ending at "00:00" pass.
			if (startWheel.getCurrentItem() % HOURS.length > endWheel.getCurrentItem() % HOURS.length) {
				if (dialogListener != null) {
					dialogListener.onInvalidRange();
				}
			}
			else {
				AppPreferences.getInstance().setNotifyTime(rangeCollection);
				ReminderScheduler.scheduleReminders(context);

				dismiss();

				if (dialogListener != null) {
					dialogListener.onConfirmed();
				}
			}
			break;
		case R.id.num_control:
			dismiss();
			if (dialogListener != null) {
				RetryCallback listener = dialogListener;
			}
			break;
		default:
			break;
		}
	}

	public TimePickerDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_setting_num);
		cancelButton = (Button) findViewById(R.id.num_control);
		okButton = (Button) findViewById(R.id.btn_num_ok);

		startWheel = (WheelView) findViewById(R.id.country1);
		startWheel.init();
		startWheel.setViewAdapter(new HourWheelAdapter(this, context));
		// 1073741823 modulo 24 is 15, so a wheel that is never moved reads as "16:00" when OK is
		// pressed.
		startWheel.setCurrentItem(1073741823);

		endWheel = (WheelView) findViewById(R.id.country2);
		endWheel.init();
		endWheel.setViewAdapter(new HourWheelAdapter(this, context));

		endWheel.addChangingListener(changeListener);
		endWheel.addScrollingListener(scrollListener);
		endWheel.setCurrentItem(1073741823);

		startWheel.addChangingListener(changeListener);
		startWheel.addScrollingListener(scrollListener);

		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}
}

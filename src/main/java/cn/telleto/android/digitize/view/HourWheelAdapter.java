package cn.telleto.android.digitize.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telleto.android.digitize.helper.AbstractWheelAdapter;
import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * Shows the hour text for each wheel position; small indexes are shifted by a full day
 * before taking the modulo.
 */
final class HourWheelAdapter extends AbstractWheelAdapter {
	final TimePickerDialog pickerDialog;

	protected HourWheelAdapter(TimePickerDialog timepickerdialog, Context context) {
		super(context);
		pickerDialog = timepickerdialog;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		View view = super.getView(index, convertView, parent);
		// Java's % keeps the sign, so the shift keeps indexes -24 to -1 inside the array: -1
		// becomes 23, "00:00". Indexes 0-2 map unchanged, for example 2 becomes 26, "03:00".
		if (index <= 2) {
			index = index + TimePickerDialog.HOURS.length;
		}
		((TextView) view.findViewById(R.id.country_name)).setText(TimePickerDialog.HOURS[index
				% TimePickerDialog.HOURS.length]);
		return view;
	}
}

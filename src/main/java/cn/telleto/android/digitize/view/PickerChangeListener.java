/*
 * An empty change listener that only keeps a reference to its TimePickerDialog.
 */
package cn.telleto.android.digitize.view;

final class PickerChangeListener implements ChangeListener {
	final TimePickerDialog picker;

	PickerChangeListener(TimePickerDialog timepickerdialog) {
		picker = timepickerdialog;
	}

}

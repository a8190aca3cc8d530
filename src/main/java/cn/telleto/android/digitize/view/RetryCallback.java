/*
 * TimePickerDialog calls onConfirmed after saving a valid range, and onInvalidRange otherwise.
 */
package cn.telleto.android.digitize.view;

public interface RetryCallback {

	public void onConfirmed();

	public void onInvalidRange();
	
}

/*
 * Shows the activity's delete button as soon as the watched text is non-empty and hides it with
 * INVISIBLE, which keeps its layout space, once the text becomes empty.
 */
package cn.telleto.android.digitize.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class BindPhoneTextWatcher implements TextWatcher {
	final BindPhoneActivity activity;

	BindPhoneTextWatcher(BindPhoneActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only an INVISIBLE button is switched back on here, so a button set to GONE elsewhere
		// stays gone while typing.
		if (s.length() > 0 && activity.deleteButton.getVisibility() == View.INVISIBLE) {
			activity.deleteButton.setVisibility(View.VISIBLE);
		}
		if (s.length() == 0) {
			activity.deleteButton.setVisibility(View.INVISIBLE);
		}

	}

}

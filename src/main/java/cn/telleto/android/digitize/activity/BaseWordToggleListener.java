/*
 * Turns a button into an on/off toggle by inverting its selected state on every click.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;
import android.widget.Button;

final class BaseWordToggleListener implements View.OnClickListener {

	final private BaseWordActivity activity;
	final private Button button;

	BaseWordToggleListener(BaseWordActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		// The current state is read and negated, so two clicks return the button to where it
		// started.
		button.setSelected(!button.isSelected());
	}
}

/*
 * A TextView for list numbers, sized and coloured like content text, with smallPadding on the
 * right to space the number from the text that follows it in its row.
 */
package cn.telleto.android.digitize.view.worddetail;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class SequenceNumberTextView extends TextView {
	public SequenceNumberTextView(Context context) {
		super(context);
		applyStyle();
	}

	public SequenceNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyStyle();
	}

	public SequenceNumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyStyle();
	}

	private void applyStyle() {
		// The size is in pixels, already converted by WordDetailStyle.
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, WordDetailStyle.textSize);
		super.setPadding(0, 0, WordDetailStyle.smallPadding, 0);
		super.setTextColor(WordDetailStyle.contentColor);
	}
}

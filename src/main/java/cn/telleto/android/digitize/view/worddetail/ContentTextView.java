/*
 * A TextView that styles itself in every constructor with the shared content colour, text size and
 * line spacing from WordDetailStyle.
 */
package cn.telleto.android.digitize.view.worddetail;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class ContentTextView extends TextView {
	private int mode = 0;

	@SuppressWarnings("unused")
	private int variant = 1;
	@SuppressWarnings("unused")
	private String text = null;

	public ContentTextView(Context context) {
		super(context);
		applyStyle();
	}

	public ContentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyStyle();
	}

	public ContentTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyStyle();
	}

	private void applyStyle() {
		if (this.mode == 0) {
			setTextColor(WordDetailStyle.contentColor);
		}
		// Pixel units are used because WordDetailStyle has already converted its sizes. Each
		// line's height is 0.8 times the font's line height plus lineSpacing pixels.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, WordDetailStyle.textSize);
		setLineSpacing(WordDetailStyle.lineSpacing, 0.8f);
	}
}

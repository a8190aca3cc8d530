/*
 * A TextView for section headings, with the shared text size and line spacing, a lighter title
 * colour, and smallPadding above it to separate it from the content before it.
 */
package cn.telleto.android.digitize.view.worddetail;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class TitleTextView extends TextView {
	public TitleTextView(Context context) {
		super(context);
		applyStyle();
	}

	public TitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyStyle();
	}

	public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyStyle();
	}

	private void applyStyle() {
		// Pixel units are used since WordDetailStyle sizes are already converted. The spacing
		// matches ContentTextView.
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, WordDetailStyle.textSize);
		super.setTextColor(WordDetailStyle.titleColor);
		super.setLineSpacing(WordDetailStyle.lineSpacing, 0.8f);
		super.setPadding(0, WordDetailStyle.smallPadding, 0, 0);
	}
}

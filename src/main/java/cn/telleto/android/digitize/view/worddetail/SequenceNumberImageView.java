/*
 * An ImageView that shows a numbered badge drawable for positions 1 through 30, and
 * WordContentBuilder uses it to label result pages. The number is passed only to the Context
 * constructor. The two attribute-set constructors add no image and no padding.
 */
package cn.telleto.android.digitize.view.worddetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.telleto.android.digitize.wjs_sc32.R;

public class SequenceNumberImageView extends ImageView {
	public SequenceNumberImageView(Context context, int number) {
		super(context);

		// The value stays -1 when number is outside 1 to 30, for example 0 or 31, and the view is
		// then left empty.
		int tmp = -1;
		// Each case maps the number to its own word_detail_num drawable, so 3 picks
		// word_detail_num_3.
		switch (number) {
			case 1:
				tmp = R.drawable.word_detail_num_1;
				break;
			case 2:
				tmp = R.drawable.word_detail_num_2;
				break;
			case 3:
				tmp = R.drawable.word_detail_num_3;
				break;
			case 4:
				tmp = R.drawable.word_detail_num_4;
				break;
			case 5:
				tmp = R.drawable.word_detail_num_5;
				break;
			case 6:
				tmp = R.drawable.word_detail_num_6;
				break;
			case 7:
				tmp = R.drawable.word_detail_num_7;
				break;
			case 8:
				tmp = R.drawable.word_detail_num_8;
				break;
			case 9:
				tmp = R.drawable.word_detail_num_9;
				break;
			case 10:
				tmp = R.drawable.word_detail_num_10;
				break;
			case 11:
				tmp = R.drawable.word_detail_num_11;
				break;
			case 12:
				tmp = R.drawable.word_detail_num_12;
				break;
			case 13:
				tmp = R.drawable.word_detail_num_13;
				break;
			case 14:
				tmp = R.drawable.word_detail_num_14;
				break;
			case 15:
				tmp = R.drawable.word_detail_num_15;
				break;
			case 16:
				tmp = R.drawable.word_detail_num_16;
				break;
			case 17:
				tmp = R.drawable.word_detail_num_17;
				break;
			case 18:
				tmp = R.drawable.word_detail_num_18;
				break;
			case 19:
				tmp = R.drawable.word_detail_num_19;
				break;
			case 20:
				tmp = R.drawable.word_detail_num_20;
				break;
			case 21:
				tmp = R.drawable.word_detail_num_21;
				break;
			case 22:
				tmp = R.drawable.word_detail_num_22;
				break;
			case 23:
				tmp = R.drawable.word_detail_num_23;
				break;
			case 24:
				tmp = R.drawable.word_detail_num_24;
				break;
			case 25:
				tmp = R.drawable.word_detail_num_25;
				break;
			case 26:
				tmp = R.drawable.word_detail_num_26;
				break;
			case 27:
				tmp = R.drawable.word_detail_num_27;
				break;
			case 28:
				tmp = R.drawable.word_detail_num_28;
				break;
			case 29:
				tmp = R.drawable.word_detail_num_29;
				break;
			case 30:
				tmp = R.drawable.word_detail_num_30;
				break;
		}

		// Padding is added only together with an image: imageTopPadding above it and smallPadding
		// to its right, which separates the badge from the page column beside it.
		if (tmp != -1) {
			super.setImageResource(tmp);
			super.setPadding(0, WordDetailStyle.imageTopPadding, WordDetailStyle.smallPadding, 0);
		}
	}

	/**
	 * This is the inflation constructor, so no number is supplied and no badge image or padding is
	 * applied.
	 */
	public SequenceNumberImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SequenceNumberImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

/*
 * Shared colours and pixel sizes for the word detail views. Colours are parsed from hex strings.
 * Sizes are converted from dp once, when the class loads, through DisplayUtil.dpToPx with the
 * DigitizeApplication instance, so that instance must be available before any of these fields is
 * first read, and later density changes are not picked up. Java runs the field initializers and
 * the static blocks in source order.
 */
package cn.telleto.android.digitize.view.worddetail;

import android.graphics.Color;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.util.DisplayUtil;

public final class WordDetailStyle {
	public static final int accentColor = Color.parseColor("#00b8dc");
	public static final int bodyPadding;
	public static final int contentColor = Color.parseColor("#323232");
	public static final int contentPadding;
	public static final int extraLargeSize;
	public static final int grayColor = Color.parseColor("#434343");
	public static final int greenColor = Color.parseColor("#2e8c00");
	public static final int horizontalPadding;
	public static final int imageTopPadding;
	public static final int largeMargin;
	public static final int lineSpacing;
	public static final int mediumMargin;
	public static final int smallPadding;
	public static final int smallTextSize;
	public static final int tinyPadding;
	/**
	 * verticalPadding is computed in its own initializer, before every static block below.
	 */
	public static final int verticalPadding = DisplayUtil.dpToPx(DigitizeApplication.getInstance(), 10.0F);
	public static final int whiteColor = Color.parseColor("#ffffff");

	static {
		extraLargeSize = DisplayUtil.dpToPx(DigitizeApplication.getInstance(), 20.0F);
	}

	static {
		// Assigning textSize above its declaration is legal Java, because the simple name appears
		// only as the target of an assignment.
		textSize = DisplayUtil.dpToPx(DigitizeApplication.getInstance(), 16.0F);
	}
	public static final int textSize;

	static {
		lineSpacing = DisplayUtil.dpToPx(DigitizeApplication.getInstance(), 14.0F);
	}

	static {
		smallTextSize = DisplayUtil.dpToPx(DigitizeApplication.getInstance(), 12.0F);
	}
	public static final int titleColor = Color.parseColor("#adadad");

	static {
		imageTopPadding = DisplayUtil.dpToPx(DigitizeApplication.getInstance(), 9F);
	}

	static {
		smallPadding = DisplayUtil.dpToPx(DigitizeApplication.getInstance(), 6F);
	}

	static {
		tinyPadding = DisplayUtil.dpToPx(DigitizeApplication.getInstance(), 4F);
	}

	static {
		largeMargin = DisplayUtil.dpToPx(DigitizeApplication.getInstance(), 58F);
	}

	static {
		mediumMargin = DisplayUtil.dpToPx(DigitizeApplication.getInstance(), 21F);
	}

	static {
		bodyPadding = DisplayUtil.dpToPx(DigitizeApplication.getInstance(), 16F);
	}

	static {
		contentPadding = DisplayUtil.dpToPx(DigitizeApplication.getInstance(), 14F);
	}

	static {
		horizontalPadding = DisplayUtil.dpToPx(DigitizeApplication.getInstance(), 7F);
	}
}

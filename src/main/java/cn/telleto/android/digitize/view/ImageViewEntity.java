/*
 * An ImageView subclass with only the XML inflation constructors; it adds no drawing or behaviour
 * of its own.
 */
package cn.telleto.android.digitize.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewEntity extends ImageView {

	public ImageViewEntity(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewEntity(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

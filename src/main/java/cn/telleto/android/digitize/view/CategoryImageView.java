/*
 * An ImageView subclass that adds only the two layout-inflation constructors, which pass context,
 * attributes and style straight to ImageView.
 */
package cn.telleto.android.digitize.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CategoryImageView extends ImageView {

	private boolean highlighted = false;

	public CategoryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CategoryImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}

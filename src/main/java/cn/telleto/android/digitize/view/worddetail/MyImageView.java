/*
 * A plain ImageView subclass that has only attribute-set constructors, so creating one needs an
 * AttributeSet of the kind layout inflation supplies.
 */
package cn.telleto.android.digitize.view.worddetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

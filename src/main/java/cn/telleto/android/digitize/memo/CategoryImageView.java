package cn.telleto.android.digitize.memo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 分类子项的familiar图标封装
 */
public class CategoryImageView extends ImageView {

    /**
     * 在列表中的位置
     */
    private int position;

    /**
     * 保存的级别
     */
    private int level;

    /**
     * 标识是否被选中
     */
    private boolean checked = false;

    public CategoryImageView(Context context) {
        super(context);
    }

    public CategoryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 得到这个图标对应的级别
     * @return
     *      这个图标对应的级别，占一个int
     */
    public final int getLevel() {
        return this.level;
    }

    /**
     * 设置这个图标对应的位置
     * @param p
     *      位置
     */
    public final void setPosition(int p) {
        // Rebound on every getView call because list rows recycle this view, so a stale position
        // from an earlier row never remains.
        this.position = p;
    }

    /**
     * 设置这个图标对应的级别
     * @param l
     *      级别
     */
    public final void setLevel(int l) {
        // MemoWordAdapter stores the item's familiarity level here; it draws an image only for values
        // 1 to 5.
        this.level = l;
    }
}

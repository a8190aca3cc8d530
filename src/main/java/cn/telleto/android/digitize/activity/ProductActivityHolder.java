/*
 * Holds one final reference to the product screen and has no other state or behaviour.
 */
package cn.telleto.android.digitize.activity;

/**
 * 持有产品信息界面对象
 *
 */
final class ProductActivityHolder {

    /**
     * 产品信息界面对象
     */
    final ProductActivity activity;

    /**
     * @param activity
     *            产品信息界面对象
     */
    ProductActivityHolder(final ProductActivity activity) {
        this.activity = activity;
    }
}

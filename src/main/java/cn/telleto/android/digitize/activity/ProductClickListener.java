/*
 * Routes button clicks on the product screen by view id. Reload fetches product data again. The
 * purchase and license buttons each record a statistics event and then open their screen. The
 * top-left button closes the page.
 */
package cn.telleto.android.digitize.activity;

import android.content.Intent;
import android.view.View;

import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * 响应产品信息界面中按钮的点击事件
 *
 */
final class ProductClickListener implements View.OnClickListener {

    /**
     * 产品信息界面
     */
    final ProductActivity activity;

    /**
     * @param activity
     *            产品信息界面
     */
    ProductClickListener(ProductActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        case R.id.reload_view: // 重新请求产品信息
            // Runs the product load again on the same screen, without navigating away.
            activity.loadProduct();
            break;
        case R.id.bug_unlock: // 进入购买界面
            // The event is recorded before startActivity, so it is logged even if the start then
            // throws.
            StatisticsManager.getInstance().recordEvent("g1");
            final Intent tradeIntent = new Intent(activity, TradeActivity.class);
            // The trade screen gets the price under the extra key price, read from the product
            // screen's field at click time.
            tradeIntent.putExtra("price", activity.price);
            activity.startActivity(tradeIntent);
            break;
        case R.id.license_unlock: // 进入授权解锁界面
            StatisticsManager.getInstance().recordEvent("g2");
            final Intent licenseIntent = new Intent(activity, LicenseActivity.class);
            activity.startActivity(licenseIntent);
            break;
        case R.id.left_btn: // 点击左上角的按钮，关闭当前页面
            activity.finish();
            break;
        default:
            break;
        }
    }
}

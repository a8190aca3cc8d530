/*
 * Handles the prompt dialog's button. It dismisses the dialog, opens the home screen with a
 * forHome flag, and closes the product screen.
 */
package cn.telleto.android.digitize.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * 响应提示对话框中按钮的点击事件，返回首页
 *
 */
final class ProductDismissListener implements View.OnClickListener {

    /**
     * 产品信息界面
     */
    final ProductActivity activity;

    /**
     * 提示对话框
     */
    final Dialog dialog;

    /**
     * @param activity
     *            产品信息界面
     * @param dialog
     *            提示对话框
     */
    ProductDismissListener(ProductActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {

        // 关闭对话框
        dialog.dismiss();

        // 跳转到首页，并关闭当前页面
        Intent intent = new Intent();
        intent.putExtra("forHome", true);
        intent.setClass(activity, HomeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing home screen in the task to the front and
        // closes the screens above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // The product screen is also finished, so it does not stay behind when home was not below
        // it in the task.
        activity.finish();
    }
}

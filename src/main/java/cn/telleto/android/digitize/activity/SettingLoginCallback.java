/*
 * Handles the reply to the account request made from the settings screen. Both callbacks first
 * close the loading dialog. A success status opens either account management or the product
 * screen, depending on the returned LoginConfig state; anything else shows a no-network toast. The
 * screen's pending task is then cleared in every case.
 */
package cn.telleto.android.digitize.activity;

import android.content.Intent;

import cn.telleto.android.digitize.account.LoginConfig;
import cn.telleto.android.digitize.task.HttpCallback;
import cn.telleto.android.digitize.task.HttpResult;
import cn.telleto.android.digitize.task.ServerBusiness;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * 处理账号请求返回结果的回调
 *
 */
final class SettingLoginCallback implements HttpCallback {

    /**
     * 记录设置项的界面
     */
    final SettingActivity activity;

    /**
     * @param activity
     *            记录设置项的界面
     */
    SettingLoginCallback(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onComplete(int id, HttpResult result) {

        // 关闭加载数据的进度对话框
        activity.dismissLoadingDialog();

        // 请求成功
        if (ServerBusiness.successStatus
                .equalsIgnoreCase(result.message)) {

            final Intent intent = new Intent();
            // result.content is cast to LoginConfig only after the status matched successStatus,
            // compared without regard to case.
            final LoginConfig acc = (LoginConfig) result.content;
            // A state of "1" opens account management and finishes settings. Any other state,
            // including null, opens the product screen and keeps settings on the back stack.
            if ("1".equals(acc.state)) {// 启动账号管理界面
                intent.setClass(activity, AccountManagerActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else { // 进入产品信息界面
                intent.setClass(activity, ProductActivity.class);
                activity.startActivity(intent);
            }
        } else { // 提示网络错误
            DialogUtil.getInstance();
            DialogUtil.showToast(
                    activity.getApplicationContext(), R.string.no_network);
        }
        // This runs on every path of both callbacks, so the screen's pending task is always
        // released once a reply or error arrives.
        SettingActivity.clearPendingTask(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(int id) {
        // A request error is treated like a failed status: the same dialog close, the same toast
        // and the same clearing of the pending task.
        activity.dismissLoadingDialog();
        DialogUtil.getInstance();
        DialogUtil.showToast(
                activity.getApplicationContext(), R.string.no_network);
        SettingActivity.clearPendingTask(activity);
    }
}

/*
 * Handler through which the install and voice-pack workers report back. Message 1 closes the
 * activity's loading dialog and refreshes the list. Message 2 first shows a toast chosen by arg1,
 * then does the same. Message 3 sets the item in obj back to "0" and refreshes the list.
 */
package cn.telleto.android.digitize.download;

import android.os.Handler;
import android.os.Message;

import cn.telleto.android.digitize.activity.NewOffLineDownActivity;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * 更新界面UI
 *
 */
final class DownloadHandler extends Handler {

    final NewCiKuListAdapter adapter;

    DownloadHandler(NewCiKuListAdapter newcikulistadapter) {
        adapter = newcikulistadapter;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            // Built without a Looper argument, this handler runs messages on the thread that
            // created it, so all UI work happens there.
            switch (message.what) {
                //离线包安装成功
                case 1:
                    ((NewOffLineDownActivity) adapter.context).dismissLoadingDialog();
                    adapter.notifyDataSetChanged();
                    break;
                //离线包安装失败
                case 2:
                    // arg1 holds the install result: InstallTask passes installFile's code and
                    // DictLoadThread passes 0; codes outside -4..0 show no toast.
                    switch (message.arg1) {
                        case -4: //离线包安装失败
                            DialogUtil.getInstance();
                            DialogUtil.showToast(adapter.context, R.string.ciku_install_fail);
                            break;
                        case -2: //安装手机内存不足
                            DialogUtil.getInstance();
                            DialogUtil.showToast(adapter.context, R.string.ciku_memory_low);
                            break;
                        case -1: //离线包数据异常
                            DialogUtil.getInstance();
                            DialogUtil.showToast(adapter.context, R.string.ciku_data_erro);
                            break;
                        case -3: //安装被取消
                            DialogUtil.getInstance();
                            DialogUtil.showToast(adapter.context, R.string.ciku_install_cancle);
                            break;
                        case 0:
                            DialogUtil.getInstance();
                            DialogUtil.showToast(adapter.context, R.string.ciku_install_fail);
                        default:
                            break;
                    }
                    ((NewOffLineDownActivity) adapter.context).dismissLoadingDialog();
                    adapter.notifyDataSetChanged();
                    break;
                //重置下载状态
                case 3:
                    CiKuItem item = (CiKuItem) message.obj;
                    item.status = "0";
                    adapter.notifyDataSetChanged();
                    break;
            }
        } catch (Exception ex) {

        }
    }
}

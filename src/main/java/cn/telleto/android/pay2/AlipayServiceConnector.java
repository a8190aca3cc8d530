/*
 * Binds to the Alipay client's remote service and starts the payment on a background thread.
 * bindService2 is guarded by the connecting flag, and only unbindService2 resets it, so a second
 * call before unbinding returns false and does nothing. The service connection and the remote
 * callback are both constructed with this connector.
 */
package cn.telleto.android.pay2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import cn.telleto.android.digitize.util.AppLog;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

public final class AlipayServiceConnector {

    Integer connectionState = Integer.valueOf(0);
    IAlixPay alixPay = null;

    private boolean connecting = false;
    Activity activity = null;

    private ServiceConnection remoteConnection = new AlixServiceConnection(this);

    IRemoteServiceCallback remoteCallback = new AlixRemoteCallback(this);

    public final void unbindService2() {
        AppLog.logInfo("TAG", "alipay unbindService start");
        try {
            if (activity != null) {
                connecting = false;
                alixPay.b(remoteCallback);
                activity.getApplicationContext().unbindService(remoteConnection);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean bindService2(final String orderInfo, final Handler h, final Activity act) {
        if (connecting) {
            return false;
        }

        connecting = true;

        activity = act;

        // The service is bound at most once per connector; when alixPay is already set the bind is
        // skipped, but a new payment thread still starts with a PayTask from this package.
        if (null == alixPay) {
            AppLog.logInfo("TAG", "alipay bindService start");
            if (activity != null) {
                activity.getApplicationContext().bindService(new Intent(IAlixPay.class.getName()).setPackage("com.alipay.android.app"), remoteConnection,
                        Context.BIND_AUTO_CREATE);
            }
        }

        new Thread(new PayTask(this, orderInfo, h)).start();
        return true;
    }
}

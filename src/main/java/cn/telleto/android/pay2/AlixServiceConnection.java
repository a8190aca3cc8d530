/*
 * Connection callback that stores the bound IAlixPay proxy on the owning connector and wakes a
 * PayTask blocked on connectionState. It calls notify while holding that same lock, which pairs it
 * with the wait in PayTask.run.
 */
package cn.telleto.android.pay2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.telleto.android.digitize.util.AppLog;

import com.alipay.android.app.IAlixPay;

final class AlixServiceConnection implements ServiceConnection {
	final AlipayServiceConnector owner;
	
	AlixServiceConnection(AlipayServiceConnector connector) {
		owner = connector;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		synchronized (owner.connectionState) {
                AppLog.logInfo("TAG", "onServiceConnected start asInterface");
                owner.alixPay = IAlixPay.Stub.asInterface(service);
                AppLog.logInfo("TAG", "onServiceConnected end asInterface");
                owner.connectionState.notify();//唤醒等待服务连接的支付线程
            }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
                // Cleared without the lock, so a PayTask that runs after this point waits for the
                // next connection.
                owner.alixPay = null;
    }
}

/*
 * Runs on a worker thread. It waits until the connector has a bound alixPay, then calls alixPay.a
 * with the remote callback and again with the order. It then unbinds and sends the handler a
 * message with what = 1, carrying either the returned string or the exception text.
 */
package cn.telleto.android.pay2;

import android.os.Handler;
import android.os.Message;

import cn.telleto.android.digitize.util.AppLog;

final class PayTask implements Runnable {
	final AlipayServiceConnector owner;
	final String payOrder;
	final int messageWhat;
	final Handler handler;
	
	PayTask(AlipayServiceConnector connector, String string, Handler handler) {
		owner = connector;
		payOrder = string;
		messageWhat = 1;
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		try {
			AppLog.logInfo("TAG", "start Thread lock");
			synchronized (owner.connectionState) {
				// Checks once under the lock, and the notify in AlixServiceConnection ends the
				// wait.
				if (owner.alixPay == null) {
					owner.connectionState.wait();
				}
			}
			owner.alixPay.a(owner.remoteCallback);
			AppLog.logInfo("TAG", "start alixPay.Pay");
			String result = owner.alixPay.a(payOrder);
			owner.unbindService2();
			Message message = new Message();
			message.what = messageWhat;
			message.obj = result;
			handler.sendMessage(message);
		} 
		catch (Exception e) {
			e.printStackTrace();
			// Unbinding in both paths releases the service whether the call succeeds or throws.
			owner.unbindService2();
			Message message = new Message();
			message.what = messageWhat;
			message.obj = e.toString();
			handler.sendMessage(message);
		}
	}
}

package cn.telleto.android.pay2;

import com.alipay.android.app.IRemoteServiceCallback;

/**
 * The callback that AlipayServiceConnector registers with the Alipay service for the time of a
 * payment.
 */
final class AlixRemoteCallback extends IRemoteServiceCallback.Stub {
	final AlipayServiceConnector owner;

	AlixRemoteCallback(AlipayServiceConnector connector) {
		owner = connector;
	}
}

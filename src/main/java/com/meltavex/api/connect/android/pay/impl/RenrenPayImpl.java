/*
 * Implements the pay interface on top of a signed-in session object. The constructor creates a
 * record store and registers itself as the shared instance, which getInstance returns, so it must
 * run before any other call. showPayDialog signs the order's fields with the session's API key and
 * secret, opens a dialog on the pay address with a listener wrapping the order and the current pay
 * listener, then saves the order. getRecords and removeRecord read and clear that store by the
 * session's app id and current user id.
 */
package com.meltavex.api.connect.android.pay.impl;

import android.content.Context;

import com.meltavex.api.connect.android.Renren;
import com.meltavex.api.connect.android.pay.IPayListener;
import com.meltavex.api.connect.android.pay.IRenrenPay;
import com.meltavex.api.connect.android.pay.bean.PayOrder;
import com.meltavex.api.connect.android.pay.util.PayRecordStore;
import com.meltavex.api.connect.android.pay.util.PayUrlUtil;
import com.meltavex.api.connect.android.pay.view.PayDialogListener;
import com.meltavex.api.connect.android.view.RenrenPayDialog;

import java.util.List;

/**
 * 人人支付实现类
 */
public final class RenrenPayImpl implements IRenrenPay {
	private static RenrenPayImpl instance;
	/**
	 * Static, so each constructor call replaces the store that getRecords and removeRecord use.
	 */
	private static PayRecordStore recordStore;
	private IPayListener listener;
	private Renren renren;
	private boolean sandbox;

	/**
	 * Sets the pay API up for the signed-in Renren session; getInstance returns it from then on.
	 */
	public RenrenPayImpl(Renren renren) {
		this.renren = renren;
		recordStore = new PayRecordStore();
		instance = this;
	}

	public static IRenrenPay getInstance() {
		if (null == instance) {
			throw new RuntimeException("IRenrenPay未实例化");
		}
		return instance;
	}

	@Override
	public final List getRecords() {
		// The app id string is parsed to an int, so a non-numeric id throws NumberFormatException;
		// the user id is narrowed to int by a cast.
		return recordStore.getRecords(Integer.parseInt(renren.getAppId()), (int) renren.getCurrentUid());
	}

	@Override
	public final void showPayDialog(Context context, PayOrder record) {
		String url = null;
		String signedUrl = null;

		this.sandbox = false;

		IPayListener listener = this.listener;

		if (this.sandbox) {
			url = PayUrlUtil.PAY_TEST_URL;
		} else {
			url = PayUrlUtil.PAY_URL;
		}
		
		signedUrl = PayUrlUtil.buildPayParams(record.getOrderNumber(), record.getAmount(), record.getDescription(),
                record.getPayment(), renren.getApiKey(), renren.getSecret(), record.getEncode(),
                record.getTime().getTime());
		
		RenrenPayDialog dialog = new RenrenPayDialog(context, url,
                signedUrl, new PayDialogListener(record,
                        listener));
        dialog.show();
        
        // The save runs once show() returns and does not depend on any pay outcome reported to the
        // listener.
        recordStore.saveRecord(record);
	}

	@Override
	public final void removeRecord() {
		recordStore.removeRecords((int) renren.getCurrentUid());
	}

}

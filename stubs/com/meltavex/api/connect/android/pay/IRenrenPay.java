package com.meltavex.api.connect.android.pay;

import android.content.Context;

import com.meltavex.api.connect.android.pay.bean.PayOrder;

import java.util.List;

/**
 * Stand-in for the Renren pay SDK's IRenrenPay, which RenrenPayImpl implements: the pay records
 * of the signed-in user, the pay dialog of an order, and removing the records.
 */
public interface IRenrenPay {
    List getRecords();

    void showPayDialog(Context context, PayOrder record);

    void removeRecord();
}

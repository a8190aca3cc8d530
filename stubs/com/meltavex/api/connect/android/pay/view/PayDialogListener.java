package com.meltavex.api.connect.android.pay.view;

import com.meltavex.api.connect.android.pay.IPayListener;
import com.meltavex.api.connect.android.pay.bean.PayOrder;

/**
 * Stand-in for the Renren pay SDK's PayDialogListener: the order and the listener of one pay
 * dialog.
 */
public final class PayDialogListener {
    public PayDialogListener(PayOrder record, IPayListener listener) {
    }
}

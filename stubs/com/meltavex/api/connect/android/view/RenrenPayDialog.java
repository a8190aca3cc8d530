package com.meltavex.api.connect.android.view;

import android.app.Dialog;
import android.content.Context;

import com.meltavex.api.connect.android.pay.view.PayDialogListener;

/**
 * Stand-in for the Renren SDK's pay dialog. Billing: it shows an empty dialog in which no
 * payment can be made, so the order stays unpaid and the listener hears nothing.
 */
public final class RenrenPayDialog extends Dialog {

    public RenrenPayDialog(Context context, String url, String params, PayDialogListener listener) {
        super(context);
    }
}

package com.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.telleto.android.stub.server.PurchasePaths;

import java.lang.reflect.Method;

/**
 * Stand-in for UnionPay's payment plug-in assistant (com.a.a in the SDK jar), with the members
 * UnionPayHelper calls: a(context) installs the plug-in, a(activity, tn, mode) pays the
 * transaction tn in the plug-in, whose screen then closes and hands pay_result back to the
 * activity's onActivityResult (request 10, RESULT_OK). Billing: pay_result is "fail" unless the
 * user paid, which PurchasePaths.pay decides (only after a test's own call); the server stand-in's
 * transaction number is its order number.
 */
public final class a {

    /** The stand-in has no plug-in package to install: nothing is installed. */
    public static boolean a(Context context) {
        return false;
    }

    public static int a(final Activity activity, String tn, String mode) {
        final Intent data = new Intent().putExtra("pay_result", PurchasePaths.pay(tn) ? "success" : "fail");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, 10, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return 0;
    }

    private a() {
    }
}

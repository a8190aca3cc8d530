package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import cn.telleto.android.stub.server.PurchasePaths;

/**
 * Stand-in for the Alipay app's payment service IAlixPay (AIDL), with the members the app calls:
 * a(callback) registers and b(callback) unregisters its callback, a(orderInfo) pays. Stub.asInterface
 * gives the stand-in service for the binder the system hands over when the app binds the service.
 * Billing: the service answers a payment unpaid (resultStatus 4000) unless the user paid the
 * order, which PurchasePaths.pay decides (only after a test's own call); then it answers 9000 with
 * the order and its signature echoed, in Alipay's form resultStatus={..};memo={..};result={..}.
 */
public interface IAlixPay extends IInterface {

    String a(String orderInfo);

    void a(IRemoteServiceCallback callback);

    void b(IRemoteServiceCallback callback);

    public static abstract class Stub extends Binder implements IAlixPay {
        private static final IAlixPay service = new Stub() {
            @Override
            public String a(String orderInfo) {
                String key = "out_trade_no=\"";
                int start = orderInfo.indexOf(key) + key.length();
                String tradeNo = start < key.length() ? null : orderInfo.substring(start, orderInfo.indexOf('"', start));
                if (!PurchasePaths.pay(tradeNo)) {
                    return "resultStatus={4000};memo={The payment was not made.};result={}";
                }
                // Alipay's form: the order, success, then sign_type and sign.
                int sign = orderInfo.indexOf("&sign=");
                int signType = orderInfo.indexOf("&sign_type=");
                return "resultStatus={9000};memo={};result={" + orderInfo.substring(0, sign) + "&success=\"true\""
                        + orderInfo.substring(signType) + orderInfo.substring(sign, signType) + "}";
            }

            // The stand-in service starts no screens of its own, so it never calls the callback.
            @Override
            public void a(IRemoteServiceCallback callback) {
            }

            @Override
            public void b(IRemoteServiceCallback callback) {
            }
        };

        public static IAlixPay asInterface(IBinder binder) {
            return service;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

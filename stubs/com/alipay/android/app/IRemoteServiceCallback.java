package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the Alipay app's IRemoteServiceCallback (AIDL): the callback an app registers with
 * the payment service (IAlixPay) for the time of a payment. The stand-in service calls nothing on
 * it, so only the Stub that the app's callback extends is here.
 */
public interface IRemoteServiceCallback extends IInterface {

    public static abstract class Stub extends Binder implements IRemoteServiceCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

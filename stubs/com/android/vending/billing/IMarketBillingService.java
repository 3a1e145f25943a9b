// Stand-in for the Play market billing service's AIDL interface IMarketBillingService (billing service; not rebuilt).
package com.android.vending.billing;

import android.os.IBinder;
import android.os.IInterface;

/** The code only binds to the service; no request is sent through it, so nothing is ever paid. */
public interface IMarketBillingService extends IInterface {
    abstract class Stub {
        public static IMarketBillingService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            return new IMarketBillingService() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}

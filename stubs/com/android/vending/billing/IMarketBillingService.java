// Stand-in for the Play market billing service's AIDL interface IMarketBillingService (billing service; not rebuilt).
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Every request is answered RESULT_BILLING_UNAVAILABLE with no request id, so nothing is ever paid. */
public interface IMarketBillingService extends IInterface {
    Bundle sendBillingRequest(Bundle request) throws RemoteException;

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

                @Override
                public Bundle sendBillingRequest(Bundle request) {
                    Bundle response = new Bundle();
                    response.putInt("RESPONSE_CODE", 3);
                    response.putLong("REQUEST_ID", -1L);
                    return response;
                }
            };
        }
    }
}

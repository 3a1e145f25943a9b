/*
 * Sends a CHECK_BILLING_SUPPORTED request through the billing service and records whether the
 * reply was RESULT_OK; isSupported reads the result after run.
 */
package com.meldelix.scramble;

import android.os.Bundle;
import android.os.RemoteException;

import com.meldelix.toybox.payments.BillingService;

/** Asks the market whether in-app billing is supported; the answer comes at once. */
public class CheckBillingSupportedRequest extends BillingRequest {
    private boolean supported;

    public CheckBillingSupportedRequest(BillingService service) {
        super(service, -1);
    }

    public boolean isSupported() {
        return supported;
    }

    @Override
    protected long run() throws RemoteException {
        Bundle response = send(makeRequestBundle("CHECK_BILLING_SUPPORTED"));
        // A reply with no response code falls back to RESULT_ERROR, so it counts as unsupported.
        supported = response.getInt("RESPONSE_CODE", ResponseCode.RESULT_ERROR.ordinal()) == ResponseCode.RESULT_OK.ordinal();
        return -1;
    }
}

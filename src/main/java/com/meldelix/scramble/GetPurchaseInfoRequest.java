package com.meldelix.scramble;

import android.os.Bundle;
import android.os.RemoteException;

import com.meldelix.toybox.payments.BillingService;

/**
 * Asks the market for the orders behind notification ids. The request carries a fresh nonce,
 * which the signed answer must carry back (see PurchaseParser).
 */
public class GetPurchaseInfoRequest extends BillingRequest {
    private final String[] notificationIds;
    private long nonce;

    public GetPurchaseInfoRequest(BillingService service, int startId, String[] notificationIds) {
        super(service, startId);
        this.notificationIds = notificationIds;
    }

    @Override
    protected long run() throws RemoteException {
        nonce = PurchaseParser.generateNonce();
        Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
        request.putLong("NONCE", nonce);
        request.putStringArray("NOTIFY_IDS", notificationIds);
        try {
            return send(request).getLong("REQUEST_ID", -1);
        } catch (RemoteException e) {
            PurchaseParser.removeNonce(nonce);
            throw e;
        }
    }
}

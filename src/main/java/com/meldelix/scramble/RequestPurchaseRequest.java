package com.meldelix.scramble;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.RemoteException;

import com.meldelix.toybox.payments.BillingService;

/**
 * Asks the market to buy one item. The market answers with the intent of its checkout page,
 * which is started here; the purchase itself arrives later as PURCHASE_STATE_CHANGED.
 */
public class RequestPurchaseRequest extends BillingRequest {
    private static final String TAG = RequestPurchaseRequest.class.getSimpleName();

    private final String itemId;

    public RequestPurchaseRequest(BillingService service, String itemId) {
        super(service, -1);
        this.itemId = itemId;
    }

    @Override
    protected long run() throws RemoteException {
        Bundle request = makeRequestBundle("REQUEST_PURCHASE");
        request.putString("ITEM_ID", itemId);
        Bundle response = send(request);
        PendingIntent checkout = response.getParcelable("PURCHASE_INTENT");
        if (checkout == null) {
            Logger.warn(TAG, "No checkout page for " + itemId);
            return -1;
        }
        try {
            checkout.send();
        } catch (PendingIntent.CanceledException e) {
            Logger.warn(TAG, "Checkout page cancelled: " + e);
        }
        return response.getLong("REQUEST_ID", -1);
    }
}

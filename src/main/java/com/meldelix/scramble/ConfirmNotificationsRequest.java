/*
 * Builds a CONFIRM_NOTIFICATIONS bundle through the base request, adds the notification ids under
 * NOTIFY_IDS and sends it through the billing service given to the base class.
 */
package com.meldelix.scramble;

import android.os.Bundle;
import android.os.RemoteException;

import com.meldelix.toybox.payments.BillingService;

/** Tells the market that the purchases of these notification ids were recorded. */
public class ConfirmNotificationsRequest extends BillingRequest {
    private final String[] notificationIds;

    public ConfirmNotificationsRequest(BillingService service, int startId, String[] notificationIds) {
        super(service, startId);
        this.notificationIds = notificationIds;
    }

    @Override
    protected long run() throws RemoteException {
        Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
        request.putStringArray("NOTIFY_IDS", notificationIds);
        // The result is the reply's REQUEST_ID, or -1 when the reply does not contain that key.
        return send(request).getLong("REQUEST_ID", -1);
    }
}

package com.meldelix.scramble;

import android.os.Bundle;
import android.os.RemoteException;

import com.meldelix.toybox.payments.BillingService;

/**
 * A request to the market billing service. It runs at once when the service is bound, else it
 * waits in the service's pending queue until the binding is up. A request the market answers
 * later is kept by its request id until its RESPONSE_CODE arrives.
 */
public abstract class BillingRequest {
    private static final String TAG = BillingRequest.class.getSimpleName();

    protected final BillingService service;
    private final int startId;
    protected long requestId;

    public BillingRequest(BillingService service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    public int getStartId() {
        return startId;
    }

    /** Runs now or queues the request while binding; false when the market cannot be bound. */
    @SuppressWarnings("unchecked")
    public boolean execute() {
        if (tryExecute()) {
            return true;
        }
        if (BillingService.connectMarketService(service)) {
            BillingService.getPendingRequests().add(this);
            return true;
        }
        return false;
    }

    /** Runs the request if the market service is bound; false when it is not (or was lost). */
    @SuppressWarnings("unchecked")
    public boolean tryExecute() {
        if (BillingService.getMarketService() == null) {
            return false;
        }
        try {
            requestId = run();
            if (requestId >= 0) {
                BillingService.getRequestsById().put(Long.valueOf(requestId), this);
            }
            return true;
        } catch (RemoteException e) {
            Logger.warn(TAG, "Billing service lost: " + e);
            BillingService.clearMarketService();
            return false;
        }
    }

    /** Sends the request; answers the market's request id, or -1 when no answer will follow. */
    protected abstract long run() throws RemoteException;

    /** The market's later answer to this request. */
    public void onResponse(ResponseCode responseCode) {
        Logger.info(TAG, getClass().getSimpleName() + " answered " + responseCode);
    }

    protected Bundle makeRequestBundle(String method) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", service.getPackageName());
        return request;
    }

    protected Bundle send(Bundle request) throws RemoteException {
        Bundle response = BillingService.getMarketService().sendBillingRequest(request);
        Logger.info(TAG, request.getString("BILLING_REQUEST") + " answered "
                + ResponseCode.fromInt(response.getInt("RESPONSE_CODE", ResponseCode.RESULT_ERROR.ordinal())));
        return response;
    }
}

// Stand-in for the Amazon In-App Purchasing PurchasingManager (billing service; not rebuilt).
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The store is not reached: a purchase answers FAILED (unpaid), unless a test's own call to
 * setPaid() has marked that sku paid with a purchase token.
 */
public final class PurchasingManager {
    private static BasePurchasingObserver observer;
    private static final Map<String, String> paidTokens = new HashMap<String, String>();

    private PurchasingManager() {
    }

    public static void registerObserver(BasePurchasingObserver purchasingObserver) {
        observer = purchasingObserver;
    }

    /** For tests only: the next purchase of sku answers SUCCESSFUL with this token. */
    public static void setPaid(String sku, String purchaseToken) {
        paidTokens.put(sku, purchaseToken);
    }

    public static String initiateGetUserIdRequest() {
        final String requestId = UUID.randomUUID().toString();
        final BasePurchasingObserver target = observer;
        post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onGetUserIdResponse(new GetUserIdResponse(requestId));
                }
            }
        });
        return requestId;
    }

    public static String initiatePurchaseRequest(String sku) {
        final String requestId = UUID.randomUUID().toString();
        final String token = paidTokens.remove(sku);
        final PurchaseResponse response = token == null
                ? new PurchaseResponse(requestId, null, PurchaseResponse.PurchaseRequestStatus.FAILED, null)
                : new PurchaseResponse(requestId, null, PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL,
                        new Receipt(token));
        final BasePurchasingObserver target = observer;
        post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onPurchaseResponse(response);
                }
            }
        });
        return requestId;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

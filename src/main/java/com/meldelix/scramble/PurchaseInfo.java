package com.meldelix.scramble;

/** One order of a verified PURCHASE_STATE_CHANGED message. */
public class PurchaseInfo {
    public final PurchaseState state;
    public final String notificationId;
    public final String productId;
    public final String orderId;
    public final long purchaseTime;
    public final String developerPayload;
    /** The signature of the signed data the order came in. */
    public final String signature;

    public PurchaseInfo(PurchaseState state, String notificationId, String productId, String orderId,
                        long purchaseTime, String developerPayload, String signature) {
        this.state = state;
        this.notificationId = notificationId;
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
        this.signature = signature;
    }
}

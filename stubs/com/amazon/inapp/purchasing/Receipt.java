// Stand-in for the Amazon In-App Purchasing Receipt (billing service; not rebuilt).
package com.amazon.inapp.purchasing;

public class Receipt {
    private final String purchaseToken;

    Receipt(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}

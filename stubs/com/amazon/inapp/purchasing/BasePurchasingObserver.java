// Stand-in for the Amazon In-App Purchasing BasePurchasingObserver (billing service; not rebuilt).
package com.amazon.inapp.purchasing;

import android.content.Context;

public class BasePurchasingObserver {
    public BasePurchasingObserver(Context context) {
    }

    public void onGetUserIdResponse(GetUserIdResponse response) {
    }

    public void onPurchaseResponse(PurchaseResponse response) {
    }
}

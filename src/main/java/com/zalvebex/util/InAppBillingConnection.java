package com.zalvebex.util;

import android.content.Context;

/**
 * The SDK's link to the store's billing, used by offer networks to show local prices. It holds
 * the app context; without a bound billing service no localized price is known.
 */
public class InAppBillingConnection {
    private Context mContext;

    public void initConnection(Context context) {
        mContext = context != null ? context.getApplicationContext() : null;
    }

    public boolean isConnected() {
        return false;
    }

    /**
     * @return the store's price text for the product, or null when none is known
     */
    public String getLocalizedPrice(String productId) {
        return null;
    }
}

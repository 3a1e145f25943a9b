package com.zalvebex.ads.adapters;

import com.zalvebex.util.InAppBillingConnection;

/**
 * A network that shows store prices gets the billing connection to localize them.
 */
public interface LocalizedPrice {
    void injectIAPBillingConnection(InAppBillingConnection connection);
}

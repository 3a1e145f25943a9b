/*
 * Builds an AdAdapter for one configured ad network by loading the wrapper class named in the
 * config through reflection. Billing is injected into wrappers that need it, and the result is
 * wrapped with the activity provider and a fresh expiry timer. The method never returns null: any
 * failure while creating the wrapper or adapter yields an adapter around UnknownNetwork instead.
 */
package com.zalvebex.ads.util;

import com.zalvebex.ActivityProvider;
import com.zalvebex.ads.AdAdapter;
import com.zalvebex.ads.adapters.LocalizedPrice;
import com.zalvebex.ads.adapters.NetworkWrapper;
import com.zalvebex.ads.adapters.UnknownNetwork;
import com.zalvebex.data.AdAdapterConfig;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.DeviceInfo;
import com.zalvebex.util.InAppBillingConnection;

public class AdAdapterFactory {
    private static final String TAG = AdAdapterFactory.class.getSimpleName();
    private final ActivityProvider mActivityProvider;
    private final InAppBillingConnection mInAppBillingConnection;
    private final DeviceInfo mDeviceInfo;

    public AdAdapterFactory(ActivityProvider activityProvider, InAppBillingConnection inAppBillingConnection, DeviceInfo deviceInfo) {
        this.mActivityProvider = activityProvider;
        this.mInAppBillingConnection = inAppBillingConnection;
        this.mDeviceInfo = deviceInfo;
    }

    public AdAdapter createAdAdapter(AdAdapterConfig provider) {
        AdAdapter adapter = null;
        try {
            // The generic cast is unchecked, so a class that is not a NetworkWrapper only fails
            // with ClassCastException when its instance is assigned below; newInstance needs an
            // accessible no-argument constructor.
            Class<? extends NetworkWrapper> networkClass = (Class<? extends NetworkWrapper>)Class.forName(provider.className);
            NetworkWrapper wrapper = networkClass.newInstance();

            // Only wrappers implementing LocalizedPrice receive the billing connection.
            if(wrapper instanceof LocalizedPrice) {
                ((LocalizedPrice)wrapper).injectIAPBillingConnection(mInAppBillingConnection);
            }

            adapter = new AdAdapter(provider, wrapper, mActivityProvider, new AdAdapter.ExpiryTimer());

            adapter.setIsTablet(mDeviceInfo.isTablet);
            FuseLog.d(TAG, "Created adapter " + adapter.getID() + " : " + networkClass.getSimpleName());
        } catch (Throwable e) {
            FuseLog.e(TAG, "Could not create ad adapter: " + provider.className);
            adapter = new AdAdapter(provider, new UnknownNetwork(), mActivityProvider, new AdAdapter.ExpiryTimer());
        }

        return adapter;
    }
}

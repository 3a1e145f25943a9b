/*
 * Copies ad-loading settings from a server response into the ad loader and the adapter collection,
 * returning true when adapter configs or parameters changed so the caller can tell a reload is
 * due.
 */
package com.zalvebex.api.handlers;

import com.zalvebex.ads.AdAdapterCollection;
import com.zalvebex.ads.loading.AdLoader;
import com.zalvebex.api.Response;
import com.zalvebex.api.ResponseHandler;

public class AdAdapterHandler implements ResponseHandler {
    private final AdAdapterCollection mAdAdapterCollection;
    private final AdLoader mAdLoader;

    public AdAdapterHandler(AdAdapterCollection adAdapterCollection, AdLoader adLoader) {
        this.mAdAdapterCollection = adAdapterCollection;
        mAdLoader = adLoader;
    }

    @Override
    public boolean handleResponse(Response response) {
        boolean reload = false;

        // The timeout is applied on its own terms and never sets reload by itself.
        if (response.globalProviderTimeout != null) {
            mAdLoader.setGlobalTimeout(response.globalProviderTimeout);
        }

        // Null and empty arrays are both skipped; when both arrays arrive in one response,
        // adapters are created from the configs before their parameters are updated.
        if (response.adAdapterConfigs != null && response.adAdapterConfigs.length > 0) {
            mAdAdapterCollection.createAdAdapters(response.adAdapterConfigs);
            reload = true;
        }

        if (response.adAdapterParameters != null && response.adAdapterParameters.length > 0) {
            mAdAdapterCollection.updateAdAdapterParameters(response.adAdapterParameters);
            reload = true;
        }

        return reload;
    }

    @Override
    public void onPostHandle(Response response) {

    }
}

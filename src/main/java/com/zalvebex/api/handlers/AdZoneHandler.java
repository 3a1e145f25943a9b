/*
 * Replaces the ad zone collection's zones with those in a server response and returns true only
 * when at least one zone arrived; a null or empty zone array leaves the current zones untouched.
 */
package com.zalvebex.api.handlers;

import com.zalvebex.ads.AdZoneCollection;
import com.zalvebex.api.Response;
import com.zalvebex.api.ResponseHandler;

public class AdZoneHandler implements ResponseHandler {
    private final AdZoneCollection mAdZoneCollection;

    public AdZoneHandler(AdZoneCollection adZoneCollection) {
        this.mAdZoneCollection = adZoneCollection;
    }

    @Override
    public boolean handleResponse(Response response) {
        boolean loadAdZones = false;
        if (response.adZones != null && response.adZones.length > 0) {
            mAdZoneCollection.setAdZones(response.adZones);
            loadAdZones = true;

        }
        return loadAdZones;
    }

    @Override
    public void onPostHandle(Response response) {

    }
}

/*
 * Completes an ASSOCIATE analytics event once the advertising id lookup reports back. The id, when
 * non-null, is added to the params map as "value4". The event is then recorded with the app
 * version name, OS release, device model and device id.
 */
package com.meldelix.scramble;

import android.os.Build;

import java.util.Map;

class AssociateRequestCallback implements AdIdCallback
{
    final StatsEventManager analytics;
    final Map params;

    AssociateRequestCallback(StatsEventManager analytics, Map params) {
        this.analytics = analytics;
        this.params = params;
    }

    @Override
    public void onAdIdResult(String id, boolean limitAdTrackingEnabled)
    {
        if (id != null) {
            params.put( "value4", id );
        }

        analytics.recordEvent(
            ScrambleAnalytics.ZtType.ASSOCIATE,
            null, Services.getSessionManager( ).getVersionName( ),
            Build.VERSION.RELEASE,
            Build.MODEL, analytics.deviceId,
            null, 0L, null, params
        );
    }
}

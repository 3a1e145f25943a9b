/*
 * Returns the newest last known fix over all enabled providers. It returns null when there is no
 * context, no location service, no fix or no permission.
 */
package com.zalvebex.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Last known location of the device, when the app may read it.
 */
public class LocationService {

    public Location getRawLastKnownLocation(Context context) {
        if (context == null) {
            return null;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return null;
            }
            Location best = null;
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                // On a tie the fix found first is kept, because only a strictly later time
                // replaces it.
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            return best;
        } catch (SecurityException e) {
            return null;
        }
    }
}

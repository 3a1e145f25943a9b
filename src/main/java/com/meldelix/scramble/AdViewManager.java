/*
 * A singleton that builds ad views and keeps them for teardown. createAdView accepts only a
 * RentavikAdConfig, wraps it in a RentavikAdView with the listener and records the view. destroy
 * calls destroyAd on every recorded view and then empties the list.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.toybox.ads.ui.AdView;
import com.meldelix.toybox.ads.ui.RentavikAdView;

import java.util.ArrayList;
import java.util.List;

/** Makes the ad view for a placement's config and destroys the views it made. */
public class AdViewManager {
    private static final AdViewManager sInstance = new AdViewManager();

    private final List<AdView> adViews = new ArrayList<AdView>();

    public static AdViewManager getInstance() {
        return sInstance;
    }

    public AdView createAdView(Context context, AdConfig config, AdListener listener) {
        // Any other config, null included, is refused with IllegalArgumentException before a view
        // is made.
        if (!(config instanceof RentavikAdConfig)) {
            throw new IllegalArgumentException("No ad view for " + config);
        }
        AdView adView = new RentavikAdView(context, (RentavikAdConfig) config, listener);
        adViews.add(adView);
        return adView;
    }

    public void destroy() {
        for (AdView adView : adViews) {
            adView.destroyAd();
        }
        adViews.clear();
    }
}

/*
 * Creates MRAIDInterstitial instances.
 */
package com.zalvebex.ads;

import android.content.Context;

import com.zalvebex.mraid.MRAIDInterstitial;
import com.zalvebex.mraid.MRAIDInterstitialListener;
import com.zalvebex.mraid.MRAIDNativeFeatureListener;

public class MRaidInterstitialFactory {
    public MRAIDInterstitial createInterstitial(Context context, String baseUrl, String html,
                                                int videoModeNumber, String[] features, MRAIDInterstitialListener listener,
                                                MRAIDNativeFeatureListener mraidNativeFeatureListener) {

        // A null feature list becomes an empty array, so the interstitial never receives null
        // features.
        if (features==null) {
            features = new String[0];
        }
        return new MRAIDInterstitial(context, baseUrl, html,
                videoModeNumber, features, listener, mraidNativeFeatureListener);
    }
}

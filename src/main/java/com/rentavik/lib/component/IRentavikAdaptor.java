package com.rentavik.lib.component;

import android.view.View;

import java.util.Map;

/**
 * One ad network behind a Rentavik ad view: it is configured from the server's parameters, then
 * asked for an ad view and reports the result to its IRentavikAdaptorListener.
 */
public interface IRentavikAdaptor {

    enum RentavikAdType {
        BANNER_AD_TYPE,
        INTERSTITIAL_AD_TYPE
    }

    enum AdaptorAction {
        GET_NEW_AD("getNewAd"),
        PRECACHE_BANNER("precacheBanner"),
        PRECACHE_INTERSTITIAL("precacheInterstitial");

        private final String mCode;

        AdaptorAction(String code) {
            mCode = code;
        }

        public String getCode() {
            return mCode;
        }
    }

    void setParameters(Map<String, ?> parameters);

    void setAdaptorListener(IRentavikAdaptorListener listener);

    View getNewAd();

    View precacheAd();

    RentavikAdType getAdType();

    String getNetworkName();

    boolean supports(String action);

    void stop();

    void resume();

    void destroy();
}

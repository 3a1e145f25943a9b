// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads;

public interface CreativeAdapterDelegate {
    void onLoadedAd(CreativeAdapter adapter);

    void onFailedToLoadAd(CreativeAdapter adapter, String error);

    void onDisplayedDirectAd(CreativeAdapter adapter);

    void onFailedToDisplayDirectAd(CreativeAdapter adapter);

    void onDirectAdClosed(CreativeAdapter adapter);

    void onIncentivizedAdCredit();
}

// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads;

public interface BannerAdDelegate {
    default void onLoadedAd(String slotName) {
    }

    default void onFailedAd(String slotName) {
    }

    default void onDisplayedAd(String slotName) {
    }

    default void onClickedAd(String slotName) {
    }

    default void onFailedMemoryThreshold(String slotName, String message) {
    }

    default float getVolumeForExpandedBannerAd(String slotName) {
        return 0f;
    }
}

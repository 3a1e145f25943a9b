// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads;

/** Callbacks shared by the full-screen ad delegates. */
public interface FullScreenAdDelegate {
    default void onLoadedAd(String slotName) {
    }

    default void onFailedToLoadAd(String slotName) {
    }

    default void onSkippedAdLoad(String slotName) {
    }

    default void onDisplayedAd(String slotName) {
    }

    default void onSkippedAd(String slotName) {
    }

    default void onFailedToDisplayAd(String slotName) {
    }

    default void onDismissedAd(String slotName, boolean completed) {
    }

    default void onClickedAd(String slotName) {
    }

    default void onExpiredAd(String slotName) {
    }

    default void onAdUpdated(String slotName) {
    }

    default void onFailedMemoryThreshold(String slotName, String message) {
    }

    default float getVolumeForAd(String slotName) {
        return 0f;
    }
}

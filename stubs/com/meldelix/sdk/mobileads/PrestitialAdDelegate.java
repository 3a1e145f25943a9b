// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads;

public interface PrestitialAdDelegate extends FullScreenAdDelegate {
    default void adDidReceive(PrestitialAd ad) {
    }

    default void adDidFail(PrestitialAd ad, String errorMessage) {
    }

    default void adDidShow(PrestitialAd ad) {
    }

    default void adDidHide(PrestitialAd ad) {
    }

    default void adDidClick(PrestitialAd ad) {
    }
}

// Stand-in for the iVdopia (VDO) ad network SDK (ad service; not rebuilt): no ad is ever filled.
package com.elmelia.client.android;

import android.content.Context;

public class VDO {
    public interface AdEventListener {
        void bannerTapEnded(VDOBannerView view);

        void bannerTapStarted(VDOBannerView view);

        void interstitialDidDismiss(VDOAdObject adObject);

        void interstitialWillShow(VDOAdObject adObject);

        void noBanner(VDOBannerView view);

        void noInApp(VDOAdObject adObject);

        void noPreApp(VDOAdObject adObject);

        void displayedBanner(VDOBannerView view);

        void playedInApp(VDOAdObject adObject);

        void playedPreApp(VDOAdObject adObject);
    }

    private static AdEventListener sListener;
    private static final long START_TIME_SEC = System.currentTimeMillis() / 1000;

    static VDOAdObject currentAdObject;
    static VDOBannerView currentBannerView;

    static long getStartTimeSec(Context context) {
        return START_TIME_SEC;
    }

    public static void initialize(String appKey, Context context) {
    }

    public static void setListener(AdEventListener listener) {
        sListener = listener;
    }

    static void noBanner(VDOBannerView view) {
        if (sListener != null) {
            sListener.noBanner(view);
        }
    }

    public static VDOAdObject requestInApp(Context context) {
        return new VDOAdObject();
    }

    static void noInApp(VDOAdObject adObject) {
        if (sListener != null) {
            sListener.noInApp(adObject);
        }
    }

    static void noPreApp(VDOAdObject adObject) {
        if (sListener != null) {
            sListener.noPreApp(adObject);
        }
    }

    static void playedInApp(VDOAdObject adObject) {
        if (sListener != null) {
            sListener.playedInApp(adObject);
        }
    }

    static void playedPreApp(VDOAdObject adObject) {
        if (sListener != null) {
            sListener.playedPreApp(adObject);
        }
    }

    static void interstitialDidDismiss(VDOAdObject adObject) {
        if (sListener != null) {
            sListener.interstitialDidDismiss(adObject);
        }
    }

    static void bannerTapEnded(VDOBannerView view) {
        if (sListener != null) {
            sListener.bannerTapEnded(view);
        }
    }
}

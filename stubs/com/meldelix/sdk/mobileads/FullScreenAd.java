// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads;

/** Base of the full-screen stand-ins: loading and showing both fail with no fill. */
abstract class FullScreenAd<D extends FullScreenAdDelegate> {
    final String slotName;
    D delegate;

    FullScreenAd(String slotName) {
        this.slotName = slotName;
    }

    public void setDelegate(D delegate) {
        this.delegate = delegate;
    }

    public void precache() {
        MeldelixAdsManager.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    failedToLoad();
                }
            }
        });
    }

    public void show() {
        MeldelixAdsManager.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onFailedToDisplayAd(slotName);
                }
            }
        });
    }

    void failedToLoad() {
        delegate.onFailedToLoadAd(slotName);
    }

    public boolean isLoaded() {
        return false;
    }

    public void onResumeActivity() {
    }

    public void onPauseActivity() {
    }

    public void destroy() {
        delegate = null;
    }
}

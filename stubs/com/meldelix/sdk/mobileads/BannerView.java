// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads;

import android.content.Context;
import android.view.View;

/** An empty view: the banner fails to fill once a delegate is set. */
public class BannerView extends View {
    private final String slotName;
    private BannerAdDelegate delegate;

    public BannerView(Context context, String slotName) {
        super(context);
        this.slotName = slotName;
    }

    public void setDelegate(final BannerAdDelegate delegate) {
        this.delegate = delegate;
        if (delegate != null) {
            MeldelixAdsManager.post(new Runnable() {
                @Override
                public void run() {
                    if (BannerView.this.delegate != null) {
                        BannerView.this.delegate.onFailedAd(slotName);
                    }
                }
            });
        }
    }

    /** Loading ahead of showing fails the same way: no fill. */
    public void precache() {
    }

    public void disableWebViewInteraction() {
    }

    public void onViewShown() {
    }

    public void onViewHidden() {
    }

    public void destroy() {
        delegate = null;
    }
}

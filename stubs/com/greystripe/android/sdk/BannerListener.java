// Stand-in for the Greystripe ad SDK's BannerListener (ad service; not rebuilt).
package com.greystripe.android.sdk;

public interface BannerListener {
    void onFailedToReceiveAd(BannerView view);

    void onReceivedAd(BannerView view);
}

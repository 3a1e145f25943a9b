// Stand-in for the Medialets ad SDK's BannerAdView (ad service; not rebuilt).
package com.medialets.advertising;

import android.content.Context;

public class BannerAdView extends AdView {
    public BannerAdView(Context context) {
        super(context);
    }

    public void setSlotName(String slotName) {
    }

    public void setSlotKeywords(String keywords) {
    }

    public void setBlockedKeywords(String keywords) {
    }

    public void setWidth(int width) {
    }

    public void setHeight(int height) {
    }
}

// Stand-in for the Greystripe ad SDK's BannerView (ad service; not rebuilt).
package com.greystripe.android.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public BannerView(Context context) {
        super(context);
    }
}

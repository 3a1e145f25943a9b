// Stand-in for the iVdopia (VDO) ad network SDK (ad service; not rebuilt): no ad is ever filled.
package com.elmelia.client.android;

import android.content.Context;
import android.widget.RelativeLayout;

public class VDOBannerView extends RelativeLayout {
    public VDOBannerView(Context context, String bannerSize, int refreshPeriod) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        VDO.noBanner(this);
    }
}

// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads;

import android.app.Activity;

public interface CreativeAdapter {
    void loadAd(Activity activity);

    void showAd(AdContainer container);

    void showDirectAd();

    void destroyAd();

    void doExplicitClick();

    boolean isDirect();

    boolean isSafeToReuse();

    boolean isSafeToRotate();

    void onAdHidden();

    void onAdVisible();

    AdValidation validateAd();
}

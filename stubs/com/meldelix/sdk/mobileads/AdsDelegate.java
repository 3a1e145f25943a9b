// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads;

import com.meldelix.sdk.mobileads.model.IncentivizedCredit;

public interface AdsDelegate {
    void processCredit(IncentivizedCredit credit);

    void sessionStartSuccessful(String key, String message);

    void sessionStartFailure(String key, String message);
}

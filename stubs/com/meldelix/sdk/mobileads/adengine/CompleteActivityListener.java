// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads.adengine;

import com.meldelix.sdk.mobileads.model.IncentivizedReward;

public interface CompleteActivityListener {
    void onCompleteActivitySuccess(IncentivizedReward reward);

    void onCompleteActivityFailure(String error);
}

/*
 * Wraps another IncentivizedAd and forwards every call to it except getReward, which answers from
 * the reward name and value copied out of the wrapped ad when show() is called. Before the first
 * show(), or when the wrapped reward was null at that time, getReward returns null.
 */
package com.meldelix.scramble.ui.ads;

import com.meldelix.sdk.mobileads.FacebookDelegate;
import com.meldelix.sdk.mobileads.IncentivizedAd;
import com.meldelix.sdk.mobileads.IncentivizedAdDelegate;
import com.meldelix.sdk.mobileads.model.IncentivizedReward;

/**
 * Wrapper that caches the reward values when the ad is shown.
 */
public class ZADEIncentivizedAd implements IncentivizedAd
{
    private IncentivizedAd mAd;
    private String mRewardValue;
    private String mRewardName;

    public ZADEIncentivizedAd(IncentivizedAd ad)
    {
        mAd = ad;
    }

    /**
     * The copy is taken before delegating show(); a later show() with a null reward keeps the
     * values cached earlier.
     */
    @Override
    public void show()
    {
        // Cache reward name/value for later use
        IncentivizedReward reward = mAd.getReward();

        if(reward != null)
        {
            mRewardName = reward.getType();
            mRewardValue = reward.getValue();
        }

        mAd.show();
    }

    @Override
    public void destroy()
    {
        mAd.destroy();
    }

    @Override
    public void offerShown()
    {
        mAd.offerShown();

    }

    @Override
    public void offerNotShown()
    {
        mAd.offerNotShown();
    }

    @Override
    public boolean isAvailable()
    {
        return mAd.isAvailable();
    }

    @Override
    public IncentivizedReward getReward()
    {
        // A new IncentivizedReward is built on each call, and only the cached value decides null,
        // so a null type still yields a reward.
        return null == mRewardValue ? null : new IncentivizedReward(mRewardName, mRewardValue);
    }

    @Override
    public String getOfferText()
    {
        return mAd.getOfferText();
    }

    @Override
    public String getOfferSubText()
    {
        return mAd.getOfferSubText();
    }

    @Override
    public String getOfferImageURL()
    {
        return mAd.getOfferImageURL();
    }

    @Override
    public void setDelegate(IncentivizedAdDelegate incentivizedAdDelegate)
    {
        mAd.setDelegate(incentivizedAdDelegate);
    }

    @Override
    public boolean isOfferWall()
    {
        return mAd.isOfferWall();
    }

    @Override
    public void setFacebookDelegate(FacebookDelegate facebookDelegate)
    {
        mAd.setFacebookDelegate(facebookDelegate);
    }
}

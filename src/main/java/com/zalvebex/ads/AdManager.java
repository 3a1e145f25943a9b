/*
 * Ad front of the SDK. It looks zones up by name, sends loads to the AdLoader and shows through
 * the AdDisplayHandler. It registers itself as listener on the loader, the display handler and the
 * adapter collection, then turns their results into FuseSDKListener calls: availability, close or
 * failure, reward and accepted offers. Each finished display triggers a fresh load of the zone
 * while auto-load is on.
 */
package com.zalvebex.ads;

import com.zalvebex.FuseSDKListener;
import com.zalvebex.IAPOfferInfo;
import com.zalvebex.RewardedInfo;
import com.zalvebex.VGOfferInfo;
import com.zalvebex.ads.loading.AdLoader;
import com.zalvebex.ads.loading.LoadReason;
import com.zalvebex.ads.model.AdLoadResult;
import com.zalvebex.api.API;
import com.zalvebex.data.AdZone;
import com.zalvebex.data.Offer;
import com.zalvebex.data.Reward;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.DeviceInfo;
import com.zalvebex.util.OrientationProvider;
import com.zalvebex.util.TimezoneInfo;

import java.util.HashMap;

/**
 * The SDK's ad front: loads zones through the waterfall loader, shows them through the display
 * handler, and tells the game's listener about availability, display, rewards and offers.
 */
public class AdManager implements AdLoader.Listener, AdDisplayHandler.Listener, AdAdapterCollection.Listener {
    private static final String TAG = "AdManager";

    private final AdZoneCollection mAdZoneCollection;
    private final AdAdapterCollection mAdAdapterCollection;
    private final AdLoader mAdLoader;
    private final AdDisplayHandler mAdDisplayHandler;
    private final DeviceInfo mDeviceInfo;
    private final OrientationProvider mOrientationProvider;
    private final TimezoneInfo mTimezoneInfo;
    private final FuseSDKListener mListener;
    private final API mApi;
    /**
     * On by default; once disableAutoLoad runs, displays no longer trigger a reload, and nothing
     * here turns it back on.
     */
    private boolean mAutoLoadEnabled = true;

    public AdManager(AdZoneCollection adZoneCollection, AdAdapterCollection adAdapterCollection, AdLoader adLoader,
                     AdDisplayHandler adDisplayHandler, DeviceInfo deviceInfo, OrientationProvider orientationProvider,
                     TimezoneInfo timezoneInfo, FuseSDKListener listener, API api) {
        mAdZoneCollection = adZoneCollection;
        mAdAdapterCollection = adAdapterCollection;
        mAdLoader = adLoader;
        mAdDisplayHandler = adDisplayHandler;
        mDeviceInfo = deviceInfo;
        mOrientationProvider = orientationProvider;
        mTimezoneInfo = timezoneInfo;
        mListener = listener;
        mApi = api;
        // Registering in the constructor means results start flowing here as soon as the manager
        // exists.
        adLoader.setListener(this);
        adDisplayHandler.setListener(this);
        adAdapterCollection.setListener(this);
    }

    public void disableAutoLoad() {
        mAutoLoadEnabled = false;
    }

    /**
     * A lookup that throws any RuntimeException is treated like a missing zone, so callers only
     * check for null.
     */
    private AdZone zone(String zoneName) {
        try {
            return mAdZoneCollection.get(zoneName);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Loads the zone's waterfall; the listener hears adAvailabilityResponse when it is done.
     */
    public void loadZone(String zoneName, LoadReason reason) {
        AdZone zone = zone(zoneName);
        if (zone == null) {
            FuseLog.public_w(TAG, "No ad zone " + zoneName + " is known yet");
            // An unknown zone is answered at once as unavailable, with 1 as the code in the third
            // slot.
            mListener.adAvailabilityResponse(false, zoneName, 1);
            return;
        }
        mAdLoader.loadZone(zone, reason);
    }

    public void preloadAdForZone(String zoneName) {
        loadZone(zoneName, LoadReason.Preload);
    }

    public boolean isAdAvailableForZone(String zoneName) {
        AdZone zone = zone(zoneName);
        // Available means the adapter collection can name a top available adapter for the zone.
        return zone != null && mAdAdapterCollection.getTopAvailableAdapterForZone(zone) != null;
    }

    public void showAdForZone(String zoneName, HashMap<String, String> options) {
        AdZone zone = zone(zoneName);
        if (zone == null) {
            // An unknown zone fails at once with adFailedToDisplay, and no reload follows since no
            // display took place.
            mListener.adFailedToDisplay();
            return;
        }
        mAdDisplayHandler.displayAd(zone, options);
    }

    public RewardedInfo getRewardedInfoForZone(String zoneName) {
        AdZone zone = zone(zoneName);
        Reward r = zone != null ? zone.rewardedObject : null;
        // Returns null for an unknown zone or a zone without a reward; otherwise a fresh copy of
        // the reward's fields.
        return r == null ? null : new RewardedInfo(r.preRollMessage, r.rewardMessage, r.rewardItem, r.rewardAmount);
    }

    @Override
    public void didFinishLoadingAdZone(AdZone adzone, AdLoadResult result) {
        // 0 when the ad loaded or no error was given; otherwise the error's ordinal plus one, so
        // an error of ordinal 2 is sent as 3.
        int error = result.adDidLoad || result.error == null ? 0 : result.error.ordinal() + 1;
        mListener.adAvailabilityResponse(result.adDidLoad, adzone.name, error);
    }

    @Override
    public void onAdDisplayFinished(AdZone zone, AdDisplayOutcome outcome) {
        if (!outcome.didShowAd()) {
            mListener.adFailedToDisplay();
        } else {
            // A reward is reported only when the outcome earned one and the zone defines a
            // rewarded object.
            if (outcome.didEarnReward() && zone.rewardedObject != null) {
                Reward r = zone.rewardedObject;
                mListener.rewardedAdCompleteWithObject(new RewardedInfo(r.preRollMessage, r.rewardMessage, r.rewardItem, r.rewardAmount));
            }
            Offer offer = outcome.getOffer();
            // An offer counts as accepted when the outcome logged at least one OFFER_ACCEPTED
            // event.
            if (offer != null && outcome.getEventCount(AdDisplayRequest.OFFER_ACCEPTED) > 0) {
                if (offer.isIAPOffer()) {
                    mListener.IAPOfferAcceptedWithObject(new IAPOfferInfo(offer.productId, offer.price, offer.itemName, offer.itemAmount));
                } else {
                    mListener.virtualGoodsOfferAcceptedWithObject(new VGOfferInfo(offer.currency, offer.price, offer.itemName, offer.itemAmount));
                }
            }
            // adWillClose follows the reward and offer callbacks and is sent only when an ad was
            // shown.
            mListener.adWillClose();
        }
        // Shown content is used up: load the zone again for the next time.
        if (mAutoLoadEnabled) {
            // The reload runs after failed displays as well as shown ones.
            mAdLoader.loadZone(zone, LoadReason.Other);
        }
    }

    @Override
    public void reportUrlToOpen(String url) {
        mListener.handleAdClickWithUrl(url);
    }

    @Override
    public void onAdDidDisplay(int type, int errorCode) {
        mListener.adDidShow(type, errorCode);
    }

    @Override
    public void onContentExpired(int adapterId) {
        // Expiry is only logged here; no reload is started.
        FuseLog.d(TAG, "Content of adapter " + adapterId + " expired");
    }
}

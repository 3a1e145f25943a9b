/*
 * Wraps one configured ad network, joining its server config, the NetworkWrapper that performs
 * loads and displays, and the listeners awaiting results. A load stores its LoadListener and then
 * either answers at once or hands the work to the wrapper. A display does the same with a
 * DisplayListener. The wrapper reports back through the public on* methods, which forward to
 * whichever listener is set. The expiry timer starts when content loads, if the config gives a
 * cache timeout, and fires onContentExpired to the expiry listener. Fuse ads also track whether
 * their content parameters must be refreshed after each display.
 */
package com.zalvebex.ads;

import android.app.Activity;

import com.zalvebex.ActivityProvider;
import com.zalvebex.ads.adapters.NetworkWrapper;
import com.zalvebex.ads.adapters.OfferBasedNetworkWrapper;
import com.zalvebex.ads.loading.LoadReason;
import com.zalvebex.ads.model.AdapterLoadError;
import com.zalvebex.data.AdAdapterConfig;
import com.zalvebex.data.AdAdapterParameters;
import com.zalvebex.data.AdZone;
import com.zalvebex.data.Offer;
import com.zalvebex.log.FuseLog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One ad network of the waterfall: its server configuration, the network wrapper that talks to
 * the network's SDK, and the listeners of the current load and display.
 */
public class AdAdapter {
    private static final String TAG = AdAdapter.class.getSimpleName();

    private final AdAdapterConfig mConfig;
    private final NetworkWrapper mWrapper;
    private final ActivityProvider mActivityProvider;
    private final ExpiryTimer mExpiryTimer;
    private AdAdapterParameters mParameters;
    private boolean mIsTablet;
    private boolean mNeedsNewParameters;
    private boolean mInitialized;

    private LoadListener mLoadListener;
    private DisplayListener mDisplayListener;
    private ExpiryListener mExpiryListener;

    public AdAdapter(AdAdapterConfig config, NetworkWrapper wrapper, ActivityProvider activityProvider, ExpiryTimer expiryTimer) {
        mConfig = config;
        mWrapper = wrapper;
        mActivityProvider = activityProvider;
        mExpiryTimer = expiryTimer;
        // Fuse ads start out needing content parameters; other networks never do.
        mNeedsNewParameters = config.isFuseAd;
        wrapper.setAdapter(this);
    }

    public int getID() {
        return mConfig.id;
    }

    public String getName() {
        return mWrapper.getName();
    }

    public int getMediaType() {
        return mConfig.mediaType;
    }

    public boolean isVideo() {
        return mConfig.isVideo;
    }

    public boolean isRewarded() {
        return mConfig.isRewarded;
    }

    /**
     * The campaign of the ad content the server sent, when there is one.
     */
    public Integer getCampaignId() {
        // No campaign when no content parameters have arrived. A missing or non-numeric
        // campaign_id makes Integer.valueOf throw NumberFormatException, which also yields null.
        if (mParameters == null || mParameters.values == null) {
            return null;
        }
        try {
            return Integer.valueOf(mParameters.values.get("campaign_id"));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setIsTablet(boolean isTablet) {
        mIsTablet = isTablet;
    }

    public void setExpiryListener(ExpiryListener listener) {
        mExpiryListener = listener;
    }

    /**
     * The network's configuration: its ids and settings, and the content parameters sent for it.
     */
    public HashMap<String, String> getParameters() {
        // The network's settings come first, then isTablet, then the content values; putAll lets a
        // content value replace any earlier key, including isTablet.
        HashMap<String, String> params = mConfig.getNetworkParams();
        params.put("isTablet", mIsTablet ? "true" : "false");
        if (mParameters != null && mParameters.values != null) {
            params.putAll(mParameters.values);
        }
        return params;
    }

    public long getTimeoutForLoadReason(LoadReason reason) {
        int timeout;
        switch (reason) {
            case Show:
                timeout = mConfig.showAdTimeout;
                break;
            case Preload:
                timeout = mConfig.preloadAdTimeout;
                break;
            default:
                timeout = mConfig.otherLoadingTimeout;
                break;
        }
        // A zero or negative reason-specific timeout falls back to the general one: with
        // showAdTimeout 0 and timeout 30, Show gives 30; with showAdTimeout 10 it gives 10.
        return timeout > 0 ? timeout : mConfig.timeout;
    }

    public boolean fuseAdNeedsNewParameters() {
        // Non-Fuse networks always answer false, whatever the flag holds.
        return mConfig.isFuseAd && mNeedsNewParameters;
    }

    public void updateParameters(AdAdapterParameters parameters) {
        mParameters = parameters;
        // Fresh parameters clear the flag until the next resumedAfterAdDisplay raises it again.
        mNeedsNewParameters = false;
    }

    public boolean isAdAvailable(AdZone zone) {
        // A disabled network is never available, whatever its wrapper holds.
        if (!mConfig.isEnabled) {
            return false;
        }
        // Offer-based wrappers judge availability against the zone's virtual goods and IAP offers;
        // with a null zone they fall back to the plain check.
        if (mWrapper instanceof OfferBasedNetworkWrapper && zone != null) {
            return ((OfferBasedNetworkWrapper) mWrapper).isAdAvailable(beaconOffer(zone), zone.IAPOfferObject);
        }
        return mWrapper.isAdAvailable();
    }

    private static Offer beaconOffer(AdZone zone) {
        return zone.virtualGoodsOfferObject;
    }

    public void load(LoadListener listener, AdZone zone) {
        // The listener is stored before any check so even the early failures below reach it
        // through onAdFailedToLoad.
        mLoadListener = listener;
        Activity activity = mActivityProvider.get();
        // A disabled network or a missing activity fails with PROVIDER_LOAD_NOT_STARTED without
        // touching the wrapper.
        if (!mConfig.isEnabled || activity == null) {
            onAdFailedToLoad(AdapterLoadError.PROVIDER_LOAD_NOT_STARTED);
            return;
        }
        // Content already on hand is reported as loaded directly, without calling onAdLoaded, so
        // the expiry timer is not restarted.
        if (isAdAvailable(zone)) {
            if (listener != null) {
                listener.onAdLoaded(this);
            }
            return;
        }
        try {
            if (!mInitialized) {
                mWrapper.init();
                // The flag is set only after init returns, so an init that throws is tried again
                // on the next load.
                mInitialized = true;
            }
            if (mWrapper instanceof OfferBasedNetworkWrapper) {
                ((OfferBasedNetworkWrapper) mWrapper).loadAd(activity, getParameters(), beaconOffer(zone), zone.IAPOfferObject);
            } else {
                // The wrapper answers later through onAdLoaded or onAdFailedToLoad; this call does
                // not wait for it.
                mWrapper.loadAd(activity, getParameters());
            }
        } catch (Exception e) {
            // Any exception from init or loadAd is turned into a PROVIDER_ERROR report to the load
            // listener.
            FuseLog.e(TAG, "Adapter " + getID() + " failed to load", e);
            onAdFailedToLoad(AdapterLoadError.PROVIDER_ERROR);
        }
    }

    public void display(AdZone zone, Activity parent, DisplayListener listener) {
        // Stored first so that the AdapterNotReady failure just below reaches this listener.
        mDisplayListener = listener;
        if (!isAdAvailable(zone)) {
            onAdFailedToDisplay(AdDisplayError.AdapterNotReady);
            return;
        }
        // The provider gets the parent activity before the wrapper displays, so the wrapper finds
        // it there.
        mActivityProvider.set(parent);
        // An IAP offer takes precedence; a zone with both offers reports only the IAP offer.
        if (zone.IAPOfferObject != null) {
            listener.onOfferDisplayed(zone.IAPOfferObject);
        } else if (zone.virtualGoodsOfferObject != null) {
            listener.onOfferDisplayed(zone.virtualGoodsOfferObject);
        }
        mWrapper.displayAd();
    }

    /**
     * Called once the game's activity is back after a display; the content shown is used up.
     */
    public void resumedAfterAdDisplay() {
        // Clearing the listener makes any later wrapper display callbacks no-ops.
        mDisplayListener = null;
        if (mConfig.isFuseAd) {
            mNeedsNewParameters = true;
        }
    }

    // ---- called by the network wrapper ----

    public void onAdLoaded() {
        if (mConfig.vastCacheTimeout > 0) {
            // The cache timeout is taken as seconds: 300 starts a 300000 ms timer, replacing any
            // pending one.
            mExpiryTimer.start(this, mConfig.vastCacheTimeout * 1000L);
        }
        // A local copy is read once so the null check and the call use the same listener.
        LoadListener l = mLoadListener;
        if (l != null) {
            l.onAdLoaded(this);
        }
    }

    public void onAdFailedToLoad(AdapterLoadError error) {
        LoadListener l = mLoadListener;
        if (l != null) {
            l.onAdFailedToLoad(this, error);
        }
    }

    public void onAdDisplayed() {
        if (mDisplayListener != null) mDisplayListener.onAdDisplayed(this);
    }

    public void onAdFailedToDisplay(AdDisplayError error) {
        if (mDisplayListener != null) mDisplayListener.onAdFailedToDisplay(this, error);
    }

    public void onAdClicked() {
        if (mDisplayListener != null) mDisplayListener.onAdClicked(this);
    }

    public void onAdSkipped() {
        if (mDisplayListener != null) mDisplayListener.onAdSkipped(this);
    }

    public void onAdCompleted() {
        if (mDisplayListener != null) mDisplayListener.onAdCompleted(this);
    }

    public void onRewardedVideoCompleted() {
        if (mDisplayListener != null) mDisplayListener.onRewardedVideoCompleted(this);
    }

    public void onAdClosed() {
        // Closing cancels the pending expiry, so no onContentExpired follows a shown ad.
        mExpiryTimer.cancel();
        if (mDisplayListener != null) mDisplayListener.onAdClosed(this);
    }

    public void onVastError(int errorCode) {
        // A VAST error goes to the display listener while one is set and only otherwise to the
        // load listener.
        if (mDisplayListener != null) {
            mDisplayListener.onVastError(this, errorCode);
        } else if (mLoadListener != null) {
            mLoadListener.onVastError(this, errorCode);
        }
    }

    public void onOfferAccepted() {
        if (mDisplayListener != null) mDisplayListener.onOfferAccepted();
    }

    public void onOfferRejected() {
        if (mDisplayListener != null) mDisplayListener.onOfferRejected();
    }

    public void onOpenMRaidUrl(String url) {
        if (mDisplayListener != null) mDisplayListener.onOpenMRaidUrl(url);
    }

    public void sendRequestToBeacon(String url) {
        if (mDisplayListener != null) mDisplayListener.sendRequestToBeacon(url);
    }

    void onContentExpired() {
        if (mExpiryListener != null) mExpiryListener.onContentExpired(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdAdapter)) return false;
        // Adapters with the same config id are equal; hashCode returns that id to match.
        return mConfig.id == ((AdAdapter) o).mConfig.id;
    }

    @Override
    public int hashCode() {
        return mConfig.id;
    }

    public interface LoadListener {
        void onAdLoaded(AdAdapter adapter);

        void onAdFailedToLoad(AdAdapter adapter, AdapterLoadError error);

        void onVastError(AdAdapter adapter, int errorCode);
    }

    public interface DisplayListener {
        void onAdDisplayed(AdAdapter adapter);

        void onAdFailedToDisplay(AdAdapter adapter, AdDisplayError reason);

        void onAdSkipped(AdAdapter adapter);

        void onAdClicked(AdAdapter adapter);

        void onAdCompleted(AdAdapter adapter);

        void onRewardedVideoCompleted(AdAdapter adapter);

        void onAdClosed(AdAdapter adapter);

        void onVastError(AdAdapter adapter, int errorCode);

        void onVastReplay(AdAdapter adapter);

        void onVastSkip(AdAdapter adapter);

        void onVastProgress(AdAdapter adapter, int milliseconds);

        void onOfferDisplayed(Offer offer);

        void onOfferAccepted();

        void onOfferRejected();

        void onOpenMRaidUrl(String url);

        void sendRequestToBeacon(String url);
    }

    public interface ExpiryListener {
        void onContentExpired(AdAdapter adapter);
    }

    /**
     * Tells the adapter when cached content has gone stale.
     */
    public static class ExpiryTimer {
        /**
         * Holds at most one pending expiry; each start replaces the previous timer.
         */
        private Timer mTimer;

        public synchronized void start(final AdAdapter adapter, long ms) {
            // Cancelling first keeps only the latest expiry alive, so a reload restarts the
            // countdown rather than adding a second one.
            cancel();
            mTimer = new Timer("AdAdapter expiry");
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own background thread, not the main thread.
                    adapter.onContentExpired();
                }
            }, ms);
        }

        public synchronized void cancel() {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
    }
}

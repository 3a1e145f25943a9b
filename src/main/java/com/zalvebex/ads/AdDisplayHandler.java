/*
 * Runs one ad display at a time for the hosting activity. It gates each request on an in-flight
 * check and a per-zone frequency cap, then picks the first adapter in the zone's waterfall that
 * has an ad. It turns the caller's option map into pre-roll, post-roll, label, URL-handling and
 * background settings, and passes them to a display request built by the factory. The request
 * reports back through onAdDidDisplay and onAdDisplayFinished. The latter clears the in-flight
 * slot and relays the outcome. A request that is still active after one minute is aborted, so it
 * does not block new displays indefinitely.
 */
package com.zalvebex.ads;

import android.app.Activity;

import com.zalvebex.data.AdZone;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.TimestampProvider;

import java.util.HashMap;

public class AdDisplayHandler {
    /**
     * Age after which an unfinished display request no longer blocks a new one.
     */
    public static final long DISPLAY_REQUEST_CONSIDERED_DEAD_MS = 60 * 1000;
    public static final String DEFAULT_POSTROLL_CONTINUE = "Continue";
    public static final String DEFAULT_PREROLL_REJECT = "No thanks";
    public static final String DEFAULT_PREROLL_ACCEPT = "Yes please!";
    private static final String TAG = "AdDisplayHandler";
    private final Activity mActivity;
    private final AdDisplayRequest.Factory mAdDisplayRequestFactory;
    private final AdAdapterCollection mAdAdapterCollection;
    private final TimestampProvider mTimestampProvider;
    private final FrequencyCapper mFrequencyCapper;
    private AdDisplayHandler.Listener mListener;
    private AdDisplayRequest mCurrentDisplay;

    public AdDisplayHandler(Activity activityContext, AdAdapterCollection adAdapterCollection,
                            AdDisplayRequest.Factory requestFactory, TimestampProvider timestampProvider) {
        this(activityContext, adAdapterCollection, requestFactory, timestampProvider, new FrequencyCapper());
    }

    public AdDisplayHandler(Activity activityContext,
                            AdAdapterCollection adAdapterCollection,
                            AdDisplayRequest.Factory requestFactory,
                            TimestampProvider timestampProvider,
                            FrequencyCapper frequencyCapper) {
        mActivity = activityContext;
        mAdAdapterCollection = adAdapterCollection;
        mAdDisplayRequestFactory = requestFactory;
        mTimestampProvider = timestampProvider;
        mFrequencyCapper = frequencyCapper;
    }

    public void displayAd(AdZone zone, HashMap<String, String> options) {
        // A non-null current request means a display is still in flight, because
        // onAdDisplayFinished resets the field.
        if(mCurrentDisplay != null) {
            long time = mTimestampProvider.get();
            // Example: a request started at 1000 ms is aborted and replaced at 61000 ms, while a
            // call at 60999 ms is ignored.
            if(time >= mCurrentDisplay.getStartTime() + DISPLAY_REQUEST_CONSIDERED_DEAD_MS) {
                FuseLog.public_w(TAG, "Tried to display an ad while another display request is active. " +
                        "However the request is older than "+DISPLAY_REQUEST_CONSIDERED_DEAD_MS+" ms.\n" +
                        "This could be caused by a singleTask activity in your app or incorrect SDK integration.\n" +
                        "Proceeding with showing a new ad.");
                mCurrentDisplay.abort();
            } else {
                FuseLog.public_w(TAG, "Tried to display an ad while another display request is active, ignoring");
                return;
            }
        }
        // The frequency counter advances on every call that passes the in-flight check, even when
        // no adapter turns out to be available.
        if (!mFrequencyCapper.shouldDisplayBasedOnFrequency(zone)) {
            FuseLog.i(TAG, "Ad display blocked due to frequency cap");
            return;
        }
        AdAdapter adapter = mAdAdapterCollection.getTopAvailableAdapterForZone(zone);
        if (adapter == null) {
            // No adapter has an ad, so a failure outcome with ZoneNotLoaded is reported at event
            // time 0 and no request becomes current.
            if (mListener != null) {
                AdDisplayOutcome outcome = new AdDisplayOutcome(mTimestampProvider.get(),
                        new AdDisplayOutcome.Event(0, "ad_failed_to_display", AdDisplayError.ZoneNotLoaded));
                mListener.onAdDisplayFinished(zone, outcome);
            }
            return;
        }

        boolean handleOwnURLS = false;
        boolean showPreRoll = true;
        boolean showPostRoll = true;
        String yesLabel = null;
        String noLabel = null;
        String continueLabel = null;
        Integer abgColor = null;
        if (options != null) {
            // parseBoolean treats a missing key, or any value other than "true" in any case, as
            // false.
            handleOwnURLS = Boolean.parseBoolean(options.get("FuseSDKOption_HandleAdURLs"));
            yesLabel = options.get("FuseRewardedOptionKey_PreRollYesButtonText");
            noLabel = options.get("FuseRewardedOptionKey_PreRollNoButtonText");
            continueLabel = options.get("FuseRewardedOptionKey_PostRollContinueButtonText");
            String preroll = options.get("FuseRewardedAdOptionKey_ShowPreRoll");
            // A missing key keeps the default of true. Only a present value other than "true" in
            // any case disables it, so "TRUE" keeps it and "no" turns it off.
            if (preroll != null && !preroll.equalsIgnoreCase("true")) showPreRoll = false;
            String postroll = options.get("FuseRewardedAdOptionKey_ShowPostRoll");
            if (postroll != null && !postroll.equalsIgnoreCase("true")) showPostRoll = false;
        }

        if (yesLabel == null) yesLabel = DEFAULT_PREROLL_ACCEPT;
        if (noLabel == null) noLabel = DEFAULT_PREROLL_REJECT;
        if (continueLabel == null) continueLabel = DEFAULT_POSTROLL_CONTINUE;

        boolean isReward = adapter.isRewarded();
        //Override preroll/postroll values with incentivized status.
        //If the ad is not incentivized but the option was set we should ignore it.
        showPreRoll = showPreRoll && isReward;
        showPostRoll = showPostRoll && isReward;

        if (options != null) {
            try {
                abgColor = Integer.parseInt(options.get("FuseSDKOption_ContainerBackgroundColor"));
            } catch (NumberFormatException ignored) {
                //If the value is missing or invalid the container bg color stays null (default)
            }
        }
        // The handler passes itself to the request, which calls back onAdDidDisplay and
        // onAdDisplayFinished on it.
        mCurrentDisplay = mAdDisplayRequestFactory.create(adapter,
                zone,
                showPreRoll,
                yesLabel,
                noLabel,
                showPostRoll,
                continueLabel,
                handleOwnURLS,
                abgColor,
                this);

        // The timestamp passed here becomes the request's start time, which the one-minute
        // staleness check later compares against.
        mCurrentDisplay.display(mActivity, mTimestampProvider.get());
    }

    public void onAdDisplayFinished(AdDisplayRequest request, AdDisplayOutcome outcome) {
        // The slot is cleared before the listener runs, so the listener may start another display
        // from inside this callback.
        mCurrentDisplay = null;
        if (mListener != null) mListener.onAdDisplayFinished(request.getAdZone(), outcome);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void reportUrlToOpen(String url) {
        if (mListener != null) {
            mListener.reportUrlToOpen(url);
        }
    }

    public void onAdDidDisplay(AdDisplayRequest request, int type, int errorCode) {
        //Only the currently active display request is reported
        if (request == mCurrentDisplay) {
            if (mListener != null) mListener.onAdDidDisplay(type, errorCode);
        }
    }

    public interface Listener {
        void onAdDisplayFinished(AdZone zone, AdDisplayOutcome outcome);

        void reportUrlToOpen(String url);

        void onAdDidDisplay(int type, int errorCode);
    }

    /**
     * Keeps one counter per zone name, held for the lifetime of the capper instance.
     */
    static public class FrequencyCapper {
        final HashMap<String, Integer> mFrequencyCounters = new HashMap<String, Integer>();

        boolean shouldDisplayBasedOnFrequency(AdZone zone) {
            Integer count = mFrequencyCounters.get(zone.name);
            // The first request for a zone seeds the counter with the frequency itself, so that
            // request passes. With frequency 3, the counters 3, 4, 5, 6 give show, skip, skip,
            // show.
            if (count == null) count = zone.frequency;
            else count += 1;
            mFrequencyCounters.put(zone.name, count);
            return count % zone.frequency == 0;
        }
    }

}

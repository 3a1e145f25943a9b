// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads;

import android.app.Activity;
import android.content.Context;

import com.meldelix.sdk.mobileads.adengine.CompleteActivityListener;
import com.meldelix.sdk.mobileads.auth.ZapAnonymousAuthorization;
import com.meldelix.sdk.mobileads.model.IncentivizedCredit;

import java.util.List;

/**
 * Marks the session started and keeps the delegate passed to start or setAdsDelegate, while the
 * other setters do nothing; the full-screen ads it creates never load, completeActivity fails at
 * once, and post defers callbacks to the main thread's queue.
 */
public final class MeldelixAdsManager {
    private static boolean started;
    private static AdsDelegate adsDelegate;

    private MeldelixAdsManager() {
    }

    /** The session starts at once; the engine never answers with an ad. */
    public static void start(Context context, ZapAnonymousAuthorization authorization, String appName, int environment,
            AdsDelegate delegate) {
        started = true;
        adsDelegate = delegate;
    }

    public static boolean wasStarted() {
        return started;
    }

    public static void setAdsDelegate(AdsDelegate delegate) {
        adsDelegate = delegate;
    }

    public static void pause() {
    }

    public static void resume() {
    }

    public static void setGwfId(String gwfId) {
    }

    public static void setGwfToken(String gwfToken) {
    }

    public static void setAppNetworkUserId(String userId) {
    }

    public static void setFacebookId(String facebookId) {
    }

    public static void setFacebookToken(String facebookToken) {
    }

    public static void setUserAuthInfo(String snid, String accountId, String sessionToken) {
    }

    public static void addGlobalTargetingParameter(String key, AdTargetingValue value) {
    }

    public static void registerIncentivizedAdSlotNames(List<String> slotNames, boolean enable) {
    }

    public static BannerView createBannerView(Activity activity, String slotName) {
        return new BannerView(activity, slotName);
    }

    public static InterstitialAd createInterstitialAd(Activity activity, String slotName) {
        return new InterstitialAd(slotName);
    }

    public static PrestitialAd createPrestitialAd(Activity activity, String slotName) {
        return new PrestitialAd(slotName);
    }

    public static RewardedAd createRewardedAd(Activity activity, String slotName) {
        return new RewardedAd(slotName);
    }

    public static IncentivizedAd createIncentivizedAd(Activity activity, String slotName) {
        return new NoFillIncentivizedAd(slotName);
    }

    public static void onProcessedCredit(IncentivizedCredit credit) {
    }

    /** No credit is ever issued by the stand-in, so completion always fails. */
    public static void completeActivity(Activity activity, IncentivizedCredit credit, CompleteActivityListener listener) {
        if (listener != null) {
            listener.onCompleteActivityFailure("no ad engine");
        }
    }

    static void post(Runnable runnable) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
    }
}

/*
 * Static front of the SDK that holds one FuseCore, created by the first init. Every other call
 * either forwards to that core or quietly does nothing, returning false or logging a warning,
 * while no core exists. Ad calls go to the core's ad manager.
 */
package com.zalvebex;

import android.app.Activity;

import com.zalvebex.ads.loading.LoadReason;
import com.zalvebex.listener.FuseSDKListenerStub;
import com.zalvebex.log.FuseLog;

import java.util.HashMap;

/**
 * Public entry point of the SDK: one FuseCore per process, reached through static calls.
 */
public class FuseSDK {
    private static final String TAG = "FuseSDK";
    /**
     * Set only by init, under the class lock; the other static methods read it without that lock.
     */
    private static FuseCore sCore;

    /**
     * Creates the core for the game and starts its session.
     */
    public static synchronized void init(String gameId, Activity activity, HashMap<String, String> options, FuseSDKListener listener) {
        // A repeated init only swaps the listener; it neither builds a new core nor starts another
        // session.
        if (sCore != null) {
            sCore.setListener(listener);
            return;
        }
        try {
            // The core is stored before its session starts; if construction throws, sCore stays
            // null and a later init tries again.
            sCore = new FuseCore(activity, gameId, FuseCore.DEFAULT_PLATFORM, options, listener);
            sCore.startSession(activity);
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            FuseLog.public_e(TAG, "Could not start the SDK: " + e);
        }
    }

    static FuseCore getCore() {
        return sCore;
    }

    public static boolean isSessionStarted() {
        return sCore != null && sCore.isSessionStarted();
    }

    public static void setListener(FuseSDKListener listener) {
        if (sCore != null) sCore.setListener(listener);
    }

    public static void removeListener() {
        // The current listener is replaced by a stub object rather than cleared.
        if (sCore != null) sCore.setListener(new FuseSDKListenerStub());
    }

    /**
     * The session follows the game's activities by itself; an explicit pause only logs.
     */
    public static void pauseSession() {
        FuseLog.d(TAG, "pauseSession: suspended by the activity monitor once the game is in the background");
    }

    /**
     * Before init this only warns; afterwards it loads the zone with the Preload reason, as
     * AdManager.preloadAdForZone does.
     */
    public static void preloadAdForZoneID(String zoneId) {
        if (sCore == null) {
            FuseLog.public_w(TAG, "preloadAdForZoneID called before init");
            return;
        }
        sCore.mAdManager.loadZone(zoneId, LoadReason.Preload);
    }

    /**
     * Returns false before init, as for any unknown or empty zone.
     */
    public static boolean isAdAvailableForZoneID(String zoneId) {
        return sCore != null && sCore.mAdManager.isAdAvailableForZone(zoneId);
    }

    public static void showAdForZoneID(String zoneId, HashMap<String, String> options) {
        if (sCore == null) {
            FuseLog.public_w(TAG, "showAdForZoneID called before init");
            return;
        }
        sCore.mAdManager.showAdForZone(zoneId, options);
    }
}

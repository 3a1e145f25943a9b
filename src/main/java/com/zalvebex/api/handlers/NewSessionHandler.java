/*
 * Starts a session from a server response by storing the session ID on the request builder,
 * notifying the push manager and optionally turning off ad autoloading. It then posts a delayed
 * task on the supplied Handler that gathers orientation, timezone, visible window size and Wi-Fi
 * state and asks the API for ad bodies. handleResponse returns false with no side effects when the
 * session ID is null or empty. onPostHandle notifies the listener and debug helper and, unless
 * autoloading was disabled, loads the "Default" zone.
 */
package com.zalvebex.api.handlers;

import android.os.Handler;

import com.zalvebex.FuseDebug;
import com.zalvebex.FuseSDKListener;
import com.zalvebex.ads.AdManager;
import com.zalvebex.ads.loading.LoadReason;
import com.zalvebex.api.API;
import com.zalvebex.api.RequestBuilder;
import com.zalvebex.api.Response;
import com.zalvebex.api.ResponseHandler;
import com.zalvebex.push.PushNotificationManager;
import com.zalvebex.util.DeviceInfo;
import com.zalvebex.util.OrientationProvider;
import com.zalvebex.util.StringUtil;
import com.zalvebex.util.TimezoneInfo;

public class NewSessionHandler implements ResponseHandler {
    /**
     * Used when the response gives no delay: 30 * 1000 = 30000 ms, so ad bodies are requested 30
     * seconds after the session starts.
     */
    public static final int DEFAULT_FETCH_AD_BODIES_DELAY_MS = 30 * 1000;
    private final RequestBuilder mRequestBuilder;
    private final FuseSDKListener mListener;
    final API mApi;
    final DeviceInfo mDeviceInfo;
    final OrientationProvider mOrientationProvider;
    final TimezoneInfo mTimezoneInfo;
    private final Handler mHandler;
    private final FuseDebug mFuseDebug;
    private final PushNotificationManager mPushNotificationManager;
    private final AdManager mAdManager;

    public NewSessionHandler(RequestBuilder requestBuilder, FuseSDKListener listener, API api, DeviceInfo deviceInfo,
                             OrientationProvider orientationProvider, TimezoneInfo timezoneInfo,
                             Handler handler, FuseDebug fuseDebug, PushNotificationManager pushNotificationManager,
                             AdManager adManager) {
        this.mRequestBuilder = requestBuilder;
        this.mListener = listener;
        this.mApi = api;
        this.mDeviceInfo = deviceInfo;
        this.mOrientationProvider = orientationProvider;
        this.mTimezoneInfo = timezoneInfo;
        this.mHandler = handler;
        this.mFuseDebug = fuseDebug;
        this.mPushNotificationManager = pushNotificationManager;
        this.mAdManager = adManager;
    }

    @Override
    public boolean handleResponse(Response response) {
        // Returning before any state change means a response without a session ID neither sets up
        // the session nor schedules the ad-body fetch.
        if (StringUtil.isNullOrEmpty(response.sessionID))
            return false;

        mRequestBuilder.setSessionID(response.sessionID);

        mPushNotificationManager.onSessionStarted();


        // The Boolean is null-checked before unboxing, and only an explicit true disables
        // autoload.
        if (response.disableAutoload != null && response.disableAutoload) {
            mAdManager.disableAutoLoad();
        }

        // Schedule automatic fetching of ad bodies
        int autoFetchDelay = (response.autoFetchAdsDelay != null) ? response.autoFetchAdsDelay : DEFAULT_FETCH_AD_BODIES_DELAY_MS;

        // Once the delay has elapsed, request the ad bodies
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // These values are read when the task runs, not when the response arrives, so they
                // reflect device state after the delay.
                int orientation = mOrientationProvider.getOrientation();
                String localTimezoneAbbreviation = mTimezoneInfo.getTimezoneAbbreviation();
                String localTimezoneOffset = String.valueOf(mTimezoneInfo.getTimezoneOffset());
                DeviceInfo.Rect deviceSize = mDeviceInfo.getVisibleWindowSize();

                // The window's height, width, top and bottom are passed as separate arguments, and
                // the final argument is null.
                mApi.requestAdBodies(
                        orientation,
                        localTimezoneAbbreviation,
                        localTimezoneOffset,
                        deviceSize.height,
                        deviceSize.width,
                        deviceSize.top,
                        deviceSize.bottom,
                        mDeviceInfo.isConnectedToWifi(),
                        null);
            }
        }, autoFetchDelay);

        return true;
    }

    @Override
    public void onPostHandle(Response response) {
        // There is no session ID check here, so the listener and debug helper are told a session
        // started regardless of what handleResponse returned.
        mListener.sessionStartReceived();
        mFuseDebug.setSessionStarted();

        // This mirrors the check in handleResponse: a null or false disableAutoload loads the
        // Default zone, so loading the zone and disabling autoload never both happen for one
        // response.
        if (response.disableAutoload == null || !response.disableAutoload) {
            mAdManager.loadZone("Default", LoadReason.Other);
        }
    }
}

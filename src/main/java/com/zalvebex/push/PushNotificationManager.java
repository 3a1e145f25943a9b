/*
 * Manages push registration through one shared instance. registerForPush writes the open intent,
 * sender id and icon ids to persistent storage, then either reuses a stored token or asks the
 * registrar for a new one. Tokens and clicked notification ids that arrive before onSessionStarted
 * are held in static fields, and onSessionStarted sends them to the API and the listener. The
 * static callbacks reach the instance that init created, so until init runs they can only queue.
 */
package com.zalvebex.push;

import android.app.Activity;
import android.content.Intent;

import com.zalvebex.ActivityProvider;
import com.zalvebex.FuseSDKListener;
import com.zalvebex.api.API;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.DeviceInfo;
import com.zalvebex.util.PersistentStorage;
import com.zalvebex.util.StringUtil;

/**
 * This manager handles push notification registration and push notification receipt success tracking
 */
public class PushNotificationManager {

    private static final String TAG = "PushNotificationManager";
    /**
     * Last token seen by onGCMTokenReceived; click reports send it, or an empty string if no token
     * has arrived yet.
     */
    private static String mGcmToken;
    /**
     * Holds at most one clicked notification id; a second click before the session starts
     * overwrites the first.
     */
    private static String notificaitonIdOpenedBeforeSession = null;
    
    private final API mApi;
    private final PersistentStorage mPersistentStorage;
    private final ActivityProvider mActivityProvider;
    private final DeviceInfo mDeviceInfo;
    private final FuseSDKListener mListener;
    
    /**
     * Stays false until onSessionStarted; while it is false, incoming tokens and clicks are queued
     * instead of sent.
     */
    private boolean hasSessionStarted = false;
    /**
     * Static so that a token received before init can still be sent by the instance created later.
     */
    private static String queuedGCMToken;
    
    private PushNotificationManager(API api, PersistentStorage persistentStorage, ActivityProvider activityProvider, DeviceInfo deviceInfo, FuseSDKListener listener) {
        mApi = api;
        mPersistentStorage = persistentStorage;
        mActivityProvider = activityProvider;
        mDeviceInfo = deviceInfo;
        mListener = listener;
    }
    
    private static PushNotificationManager sInstance;

    public static PushNotificationManager getInstance() {
        return sInstance;
    }
    
    /**
     * Replaces any earlier instance; the static callbacks then route to this one.
     */
    public static PushNotificationManager init(API api, PersistentStorage persistentStorage, ActivityProvider activityProvider, DeviceInfo deviceInfo, FuseSDKListener listener) {
        sInstance = new PushNotificationManager(api, persistentStorage, activityProvider, deviceInfo, listener);
        return sInstance;
    }

    /**
     * Needs at least one sender id, and only the first is stored. If the open intent is missing,
     * the app's launch intent is used; if the icon id is zero or less, the app icon is used. Both
     * come from the current activity, so without an activity either fallback stops registration.
     */
    public void registerForPush(Intent openIntent, int iconResId, int iconResDrawable, String... senderIds) {
        if (senderIds.length == 0) {
            FuseLog.public_e(TAG, "Can not register for push notifications due to invalid parameters");
            return;
        }

        Activity tmpActivity = mActivityProvider.get();

        if (openIntent == null) {
            if( tmpActivity == null) {
                FuseLog.public_e(TAG, "Can not register for push notifications due to invalid activity");
                return;
            }
            openIntent = tmpActivity.getPackageManager().getLaunchIntentForPackage(tmpActivity.getPackageName());
        }

        if(iconResId <= 0) {
            if(tmpActivity == null) {
                FuseLog.public_e(TAG, "Can not register for push notifications due to invalid activity");
                return;
            }
            
            iconResId = tmpActivity.getApplicationInfo().icon ;
        }

        mDeviceInfo.getAppName();
        String registrationID = getStoredRegistrationID();

        mPersistentStorage.setValue("GCM_Open_Intent", openIntent.toUri(0));
        mPersistentStorage.setValue("GCM_Sender_Id", senderIds[0]);
        mPersistentStorage.setValue("GCM_Icon_Id", iconResId);
        // The drawer icon falls back to the main icon: iconResDrawable 0 with iconResId 42 stores
        // 42.
        mPersistentStorage.setValue("GCM_Drawer_Icon_Id", (iconResDrawable > 0 ? iconResDrawable : iconResId));
        
        // A cached token skips the registrar but takes the same path as a fresh one, so it is
        // still reported once a session starts.
        if (StringUtil.isNullOrEmpty(registrationID)) {
            requestGCMToken(senderIds);
        } else {
            onGCMTokenReceived(registrationID);
        }
    }

    private void requestGCMToken(String[] senderIds) {
        Activity activity = mActivityProvider.get();
        if (activity == null) {
            FuseLog.public_e(TAG, "Could not register for push notifications as no valid activity was found");
            return;
        }
        
        FuseGCMRegistrar.register(activity, senderIds);
    }

    private String getStoredRegistrationID() {
        return mPersistentStorage.getValue("GCM_Token");
    }

    public static void onGCMTokenReceived(String token) {
        FuseLog.d(TAG, "Received GCM Token: " + token);
        mGcmToken = token;
        
        PushNotificationManager instance = getInstance();
        // Before init or before a session starts, only the latest token is kept for
        // onSessionStarted.
        if (instance == null || !instance.hasSessionStarted) {
            queuedGCMToken = token;
        } else {
            instance.acceptNewGCMToken(token);
        }
    }
    
    private void acceptNewGCMToken(String token) {
        mApi.registerPushNotificationToken(token, null);
        mListener.didReceiveGCMRegistrationToken(token); // Let the developer know about the token retrieved.
    }

    /**
     * This is called when a session starts so that we can report the previous token to Fuse
     */
    public void onSessionStarted() {
        hasSessionStarted = true;
        // The queued token is cleared after sending so that a later call does not report it again.
        if(!StringUtil.isNullOrEmpty(queuedGCMToken)) {
            acceptNewGCMToken(queuedGCMToken);
            queuedGCMToken = null;
        }
        if (notificaitonIdOpenedBeforeSession != null) {
            reportNotificationOpened(notificaitonIdOpenedBeforeSession);
        }
    }

    /**
     * Clears the push token from internal storage
     */
    public void clearCachedPushToken() {
        // With the stored token gone, the next registerForPush asks the registrar for a new one.
        mPersistentStorage.setValue("GCM_Token", null);
    }
    
    /**
     * Reports a clicked notification right away if a session has started, otherwise keeps it for later
     * @param notificationId	id of the clicked notification
     */
    public static void onNotificationClicked(String notificationId) {
        PushNotificationManager instance = getInstance();
        if (instance == null || !instance.hasSessionStarted) {
            notificaitonIdOpenedBeforeSession = notificationId;
        } else {
            instance.reportNotificationOpened(notificationId);
        }
    }
    
    /** Generally if a notification is clicked before a session exists, the Api needs to first startup before the notification can be reported */
    private void reportNotificationOpened(String notificationId) {
        // Cleared first, so a click queued before the session is reported only once.
        notificaitonIdOpenedBeforeSession = null;
        mApi.reportPushNotificationClicked(notificationId, (mGcmToken != null ? mGcmToken : ""), null);
    }

}

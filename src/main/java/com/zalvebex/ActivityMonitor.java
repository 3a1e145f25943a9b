/*
 * Watches Android activity lifecycle callbacks to suspend and resume a server session when the app
 * leaves and returns to the foreground. When the activity last recorded in the shared
 * ActivityProvider pauses, ActivityTimer starts a one-shot timer (15000 ms by default). If no
 * activity resumes before it fires, onProbablySuspended runs on the timer's thread, marks the
 * session Suspended and calls suspendSession. A later resume cancels any pending timer, records
 * the resumed activity, and, only if the session was Suspended, calls resumeSession with location,
 * wifi state and adapter ids. The methods that read or change the status are synchronized because
 * the timer thread and the lifecycle callbacks both touch it.
 */
package com.zalvebex;

import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.os.Bundle;

import com.zalvebex.ads.AdAdapterCollection;
import com.zalvebex.api.API;
import com.zalvebex.location.LocationService;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.DeviceInfo;
import com.zalvebex.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityMonitor";
    private static final int DEFAULT_SUSPEND_TIMEOUT_MS = 15000;
    private final ActivityTimer mTimer;

    private SessionStatus mSessionStatus = SessionStatus.Active;
    private final API mApi;
    private final ActivityProvider mActivityProvider;
    private final DeviceInfo mDeviceInfo;
    private final LocationService mLocationService;
    private final AdAdapterCollection mAdAdapterCollection;
    private int mSuspendTimeout;

    public ActivityMonitor(Activity activity, ActivityProvider activityProvider, API api,
                           DeviceInfo deviceInfo, LocationService locationService,
                           AdAdapterCollection adAdapterCollection){
        this(activity, activityProvider, api, deviceInfo, locationService, adAdapterCollection, new
                ActivityTimer());
    }

    ActivityMonitor(Activity activity, ActivityProvider activityProvider, API api,
                           DeviceInfo deviceInfo, LocationService locationService, AdAdapterCollection
                                   adAdapterCollection, ActivityTimer timer){
        mApi = api;
        mActivityProvider = activityProvider;
        mTimer = timer;
        // The listener must be set before any pause, because the timer task calls
        // onProbablySuspended on it.
        mTimer.setListener(this);
        mDeviceInfo = deviceInfo;
        mLocationService = locationService;
        mAdAdapterCollection = adAdapterCollection;
        setSuspendTimeout(DEFAULT_SUSPEND_TIMEOUT_MS);
        // Registration comes last, so no callback can arrive before every field is assigned.
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    private void setSuspendTimeout(int suspendTimeout) {
        mSuspendTimeout = suspendTimeout;
        mTimer.setSuspendTimeout(mSuspendTimeout);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        FuseLog.e(TAG, "Activity Resumed: " + activity.getClass().getCanonicalName());

        // Cancelling first stops a timer left from the previous pause from suspending the session
        // after this resume.
        mTimer.cancelPauseTimer();
        mActivityProvider.set(activity);
        // A resume while still PossiblySuspended just returns to Active with no server call; only
        // a session that was actually suspended is resumed.
        if(mSessionStatus == SessionStatus.Suspended){
            Location location = mLocationService.getRawLastKnownLocation(mActivityProvider.get());
            // With no last known location, zero is sent for latitude, longitude and accuracy.
            double latitude = location != null ? location.getLatitude() : 0;
            double longitude = location != null ? location.getLongitude() : 0;
            float precision = location != null ? location.getAccuracy() : 0f;
            // For example, adapter ids "a" and "b" become "a,b".
            String connectedApps = StringUtil.join(mAdAdapterCollection.getAdapterIdsRequiringContent()
                    , ",");
            mApi.resumeSession(mDeviceInfo.isConnectedToWifi(), latitude, longitude,
                    precision, connectedApps, null);
        }
        mSessionStatus = SessionStatus.Active;
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        // A pause from any activity other than the last resumed one is ignored, so a late pause
        // after switching activities does not start the timer.
        if(activity == mActivityProvider.get()){
            mSessionStatus = SessionStatus.PossiblySuspended;
            mTimer.startPauseTimer();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Runs on the Timer thread; the check skips the suspend if a resume set the status back to
     * Active before this lock was taken.
     */
    public synchronized void onProbablySuspended(){
        if(mSessionStatus != SessionStatus.PossiblySuspended){
            return;
        }
        mSessionStatus = SessionStatus.Suspended;
        mApi.suspendSession(null);
    }

    public synchronized SessionStatus getSessionStatus() {
        return mSessionStatus;
    }

    public static class ActivityTimer {
        private Timer timer;
        private int suspendTimeout;
        ActivityMonitor listener;

        public void startPauseTimer() {
            // At most one timer is pending, so a repeated start keeps the original deadline.
            if(timer == null) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        listener.onProbablySuspended();
                    }
                }, suspendTimeout);
            }
        }

        public void cancelPauseTimer() {
            if(timer!=null){
                // A cancelled Timer cannot schedule again, so it is dropped and the next pause
                // creates a new one.
                timer.cancel();
                timer = null;
            }
        }

        public void setSuspendTimeout(int suspendTimeout){
            this.suspendTimeout = suspendTimeout;
        }

        public void setListener(ActivityMonitor listener){
            this.listener = listener;
        }
    }

    /**
     * Moves from Active to PossiblySuspended on pause, to Suspended when the timer fires, and back
     * to Active on any resume.
     */
    enum SessionStatus {
        Active,
        PossiblySuspended,
        Suspended
    }
}

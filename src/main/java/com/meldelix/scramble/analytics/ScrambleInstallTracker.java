/*
 * Keeps one Adjust setup for the app and sends its milestone events (open, onboarding steps,
 * login, registration, purchase, moves and device info), each built by createEvent with shared
 * callback parameters and, for some, also forwarded to LeanplumManager, Answers or the analytics
 * service. getInstance must run first, since init sets the config source and Adjust instance that
 * every track method reads. The first successful Adjust event stores its adid and starts
 * authentication once. A registrar string and validity flag, guarded by their own lock, let
 * requestAdInfo answer at once or start an AdvertisingIdTask.
 */
package com.meldelix.scramble.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustInstance;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.meldelix.core.util.SocialUtil;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.appmodel.leanplum.LeanplumManager;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.AuthSession;
import com.meldelix.scramble.InstallTrackerUpdater;
import com.meldelix.scramble.AdvertisingIdTask;
import com.meldelix.scramble.LeanplumLoginTracker;
import com.meldelix.scramble.StringPair;
import com.meldelix.scramble.ActivityLifecycleTracker;
import com.meldelix.scramble.AdIdCallback;
import com.meldelix.scramble.StorePackage;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.AdjustEventConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScrambleInstallTracker implements OnEventTrackingSucceededListener
{
    /**
     * Created eagerly but unconfigured; init runs only through getInstance.
     */
    private static final ScrambleInstallTracker sInstance = new ScrambleInstallTracker();

    private static final String logTag = ScrambleInstallTracker.class.getSimpleName();

    private ConfigSource configSource;
    private AdjustInstance adjustInstance;
    private String advertisingId = null;
    /** Set once the first Adjust event has been tracked successfully. */
    private AtomicBoolean adCallbackFired;
    /** Set once init has configured Adjust and registered the lifecycle tracker. */
    private boolean initialized = false;

    /**
     * Only the first call's arguments matter: a later call with another appToken gets back the
     * instance set up with the first one.
     */
    public static ScrambleInstallTracker getInstance(Context context, String appKey, String appToken)
    {
        synchronized (ScrambleInstallTracker.class)
        {
            if (!sInstance.initialized)
            {
                sInstance.init(context, appKey, appToken);
                // The flag is set only after init returns, so if init throws, the next call tries
                // again.
                sInstance.initialized = true;
            }
        }
        return sInstance;
    }

    private void init(Context context, String appKey, String appToken)
    {
        AdjustConfig adjustConfig = new AdjustConfig(context, appToken, "production");

        // With buffering off, Adjust sends each tracked event as it happens rather than in
        // batches.
        adjustConfig.setEventBufferingEnabled(false);
        // The listener is part of the config, so it must be set before Adjust.onCreate reads it.
        adjustConfig.setOnEventTrackingSucceededListener(this);
        // A fresh flag here means the first successful event after init triggers authentication.
        adCallbackFired = new AtomicBoolean(false);

        // Adjust.onCreate comes before getDefaultInstance, so the instance fetched below is the
        // configured one.
        Adjust.onCreate(adjustConfig);

        configSource = ConfigSource.GooglePlay;

        adjustInstance = Adjust.getDefaultInstance();

        ScrambleApplication.getInstance().registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this, null));
    }

    @Override
    public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccess) {
        // Overwritten on every successful event; trackDeviceInfo sends the latest value.
        advertisingId = eventSuccess.adid;
        // getAndSet makes authentication start at most once, even if success callbacks race.
        if (!adCallbackFired.getAndSet(true))
            ManagerRegistry.getAuthSession().authenticate(new InstallTrackerUpdater(this));
    }

    /**
     * A null callback does nothing; a stored registrar is answered on the caller's thread,
     * otherwise the pooled task handles the callback.
     */
    public void requestAdInfo(AdIdCallback callback)
    {
        if (callback != null)
        {
            String registrar = getRegistrar();
            if (registrar != null)
            {
                callback.onAdIdResult(registrar, isRegistrarValid());
            }
            else
            {
                new AdvertisingIdTask(this, callback).executePooled();
            }
        }
    }

    /**
     * Guards registrar and registrarValid so each read and write of them is atomic.
     */
    private final Object lock = new Object();
    private String registrar = null;
    private boolean registrarValid = false;

    public void setRegistrar(String registrar, boolean valid)
    {
        synchronized(lock)
        {
            this.registrar = registrar;
            registrarValid = valid;
        }
    }

    public String getRegistrar()
    {
        synchronized(lock)
        {
            return registrar;
        }
    }

    public boolean isRegistrarValid()
    {
        synchronized(lock)
        {
            return registrarValid;
        }
    }

    /**
     * token.second is the Adjust event token and token.first goes out as event_name; for example,
     * trackOpen sends event_name "Open". A null token gives an event with an empty token and no
     * event_name.
     */
    private AdjustEvent createEvent(StringPair token)
    {
        AdjustEvent event;
        if(token != null)
        {
            event = new AdjustEvent(token.second);
            event.addCallbackParameter("event_name", token.first);

        } else {
            event = new AdjustEvent("");
        }

        // Attach standard callback parameters
        event.addCallbackParameter("ZID", String.valueOf(AuthSession.getStoredUserId()));
        // Whole seconds since the epoch: 1700000000123 ms becomes 1700000000.
        event.addCallbackParameter("client_device_ts", String.valueOf(System.currentTimeMillis() / 1000));
        event.addCallbackParameter("gameID", String.valueOf(ScrambleApplication.getInstance().getMeldelixAppId()));
        event.addCallbackParameter("GWF", String.valueOf(ManagerRegistry.getUserCenter().getCurrentUserId()));

        return event;
    }

    public void trackDeviceInfo()
    {
        String deviceId;
        String deviceIdName;
        AdvertisingIdClient.Info idInfo = null;
        try
        {
            // Any failure here leaves idInfo null, which selects the instance-id fallback below.
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(ScrambleApplication.getInstance());
        }
        catch(Exception e)
        {
            // Unable to connect to the Google Play service
        }

        // deviceIdName labels which kind of id deviceId holds: "idfa" for the advertising id,
        // "idfv" for the fallback.
        if( idInfo != null )
        {
            deviceId = idInfo.getId();
            deviceIdName = "idfa";
        }
        else
        {
            deviceId = AndroidUtils.getInstanceId(ScrambleApplication.getInstance());
            deviceIdName = "idfv";
        }

        String deviceType = AndroidUtils.getDeviceName();
        String os = AndroidUtils.getPlatformName();
        String osVersion = AndroidUtils.getOsVersion();
        String appVersion =  ScrambleApplication.getInstance().getVersionName();

        String zId;
        String provider;
        long gwfId = ManagerRegistry.getUserCenter().getCurrentUserId();
        // A positive user-center id reports the GamesWithFriends provider; otherwise (for example
        // 0) the auth session's user id is sent as Anonymous.
        if ( gwfId > 0 )
        {
            zId = String.valueOf( gwfId );
            provider = SocialUtil.SNID.GamesWithFriends.toString();
        }
        else
        {
            zId = String.valueOf(ManagerRegistry.getAuthSession().getUserId());
            provider = SocialUtil.SNID.Anonymous.toString();
        }

        // The Adjust event gets the device fields, while the analytics record below also gets the
        // id, provider and id label chosen above.
        AdjustEvent event = createEvent(configSource.mAdjustEventConfig.adjustDeviceTracking);
        event.addCallbackParameter("device_id", deviceId);
        event.addCallbackParameter("device_type", deviceType);
        event.addCallbackParameter("os", os);
        event.addCallbackParameter("os_version", osVersion);
        event.addCallbackParameter("app_version", appVersion);
        adjustInstance.trackEvent(event);
        // advertisingId stays null until the first Adjust success callback has arrived.
        Services.getAnalytics().recordAssociationFull(ScrambleAnalytics.ZtKey.ADJUST_DEVICE_TRACKING, zId, provider, osVersion, os, deviceType, deviceIdName, appVersion, deviceId, null, null, this.advertisingId);
    }

    public void trackOpen()
    {
        AdjustEvent event = createEvent(configSource.mAdjustEventConfig.open);
        adjustInstance.trackEvent(event);
    }

    public void trackFTUESplash2()
    {
        AdjustEvent event = createEvent(configSource.mAdjustEventConfig.ftueSplash);
        adjustInstance.trackEvent(event);
        // The same onboarding milestone is also reported to Leanplum.
        LeanplumManager.getInstance().trackFTUESplash();
    }

    public void trackFTUEClick()
    {
        AdjustEvent event = createEvent(configSource.mAdjustEventConfig.ftueClick);
        adjustInstance.trackEvent(event);
    }

    public void trackFTUEComplete2()
    {
        AdjustEvent event = createEvent(configSource.mAdjustEventConfig.ftueComplete);
        adjustInstance.trackEvent(event);
        LeanplumManager.getInstance().trackFTUEComplete(true);
    }

    public void trackLoginClick()
    {
        AdjustEvent event = createEvent(configSource.mAdjustEventConfig.loginClick);
        adjustInstance.trackEvent(event);
        // A login click tells Leanplum the onboarding ended without completion (false), unlike
        // trackFTUEComplete2, which passes true.
        LeanplumManager.getInstance().trackFTUEComplete(false);
    }

    public void trackLoginScreen()
    {
        AdjustEvent event = createEvent(configSource.mAdjustEventConfig.loginScreen);
        adjustInstance.trackEvent(event);
    }

    public void trackRegistration(String registrar)
    {
        AdjustEvent event = createEvent(configSource.mAdjustEventConfig.registration);
        event.addCallbackParameter("registrar", registrar);
        adjustInstance.trackEvent(event);

        // The registrar is passed on to the tracker that handles Leanplum's forced content update.
        LeanplumManager.getInstance().forceContentUpdate(new LeanplumLoginTracker(this, registrar));
    }

    public void trackPurchase2(StorePackage sp, String financialTransactionId)
    {
        AdjustEvent event = createEvent(configSource.mAdjustEventConfig.purchase);

        // Revenue is attached only when a package is given; the transaction id is added either
        // way.
        if (sp != null)
            event.setRevenue(sp.usdCost, "USD");

        event.addCallbackParameter("transaction_id", financialTransactionId);
        adjustInstance.trackEvent(event);
        LeanplumManager.getInstance().trackPurchase(sp,"android_store");
    }

    public void trackMovePlayed(String gameType)
    {
        AdjustEvent event = createEvent(configSource.mAdjustEventConfig.movePlayed);
        // The Adjust parameter is skipped for a null or empty game type, but the Answers event
        // below still carries the value as given.
        if(!TextUtils.isEmpty(gameType)) {
            event.addCallbackParameter("game_type", gameType);
        }
        adjustInstance.trackEvent(event);
        CustomEvent moveEvent = new CustomEvent("Moves Played")
            .putCustomAttribute("Version", ScrambleApplication.getInstance().getVersionName())
            .putCustomAttribute("GameType", gameType);
        Answers.getInstance().logCustom(moveEvent);
    }

    /**
     * Holds one GooglePlay constant, which init always picks; each pair is an event name and its
     * Adjust event token.
     */
    public enum ConfigSource
    {
        GooglePlay(new AdjustEventConfig
        (
            new StringPair("adjust_device_tracking", "5th72k"),
            new StringPair("Open", "76mk8t"),
            new StringPair("FTUESplash", "3oisd2"),
            new StringPair("FTUEClick", "htfy9e"),
            new StringPair("FTUEComplete", "gor6rp"),
            new StringPair("LoginClick", "rr35b2"),
            new StringPair("LoginScreen", "21b0jm"),
            new StringPair("Registration", "gwa5ol"),
            new StringPair("Purchase", "t9uhh0"),
            new StringPair("MovePlayed", "j88jmd")
        ));

        public AdjustEventConfig mAdjustEventConfig;

        private ConfigSource(AdjustEventConfig adjustEventConfig)
        {
            mAdjustEventConfig = adjustEventConfig;
        }
    }
}

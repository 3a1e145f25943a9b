/*
 * Builds and wires every collaborator of the SDK from one Activity, then exposes session start and
 * listener swapping. The constructor creates shared services (storage, device info, providers, a
 * Volley queue), assembles an XML response parser and an empty handler collection, and passes both
 * into a RequestBuilder that the API wraps. Feature managers all share that API and one listener
 * wrapper, and the response handlers are registered last because they read fields the constructor
 * has only just assigned. startSession gathers device details, honouring opt-out, and sends the
 * session request only after the advertising id lookup finishes.
 */
package com.zalvebex;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalvebex.ads.AdAdapterCollection;
import com.zalvebex.ads.AdDisplayHandler;
import com.zalvebex.ads.AdDisplayRequest;
import com.zalvebex.ads.AdManager;
import com.zalvebex.ads.AdZoneCollection;
import com.zalvebex.ads.DialogFactory;
import com.zalvebex.ads.MRaidInterstitialFactory;
import com.zalvebex.ads.PostRollFactory;
import com.zalvebex.ads.PrerollFactory;
import com.zalvebex.ads.loading.AdLoader;
import com.zalvebex.ads.loading.AdZoneLoaderTask;
import com.zalvebex.ads.loading.PrioritizedLoadReasonQueue;
import com.zalvebex.ads.util.AdAdapterFactory;
import com.zalvebex.analytics.AnalyticsEventManager;
import com.zalvebex.analytics.GameProgressManager;
import com.zalvebex.analytics.ServerTimeManager;
import com.zalvebex.analytics.UserInfoManager;
import com.zalvebex.api.API;
import com.zalvebex.api.APIBase;
import com.zalvebex.api.RequestBuilder;
import com.zalvebex.api.ResponseBuilder;
import com.zalvebex.api.ResponseHandler;
import com.zalvebex.api.ResponseHandlerCollection;
import com.zalvebex.api.handlers.ActionBlockHandler;
import com.zalvebex.api.handlers.AdAdapterHandler;
import com.zalvebex.api.handlers.AdZoneHandler;
import com.zalvebex.api.handlers.DNSHandler;
import com.zalvebex.api.handlers.GameConfigHandler;
import com.zalvebex.api.handlers.InAppNotificationHandler;
import com.zalvebex.api.handlers.NewSessionHandler;
import com.zalvebex.api.handlers.RTATimingReporter;
import com.zalvebex.api.handlers.UpdateAvailableHandler;
import com.zalvebex.api.handlers.VastExpiryHandler;
import com.zalvebex.api.parser.ResponseParser;
import com.zalvebex.api.parser.components.APIParser;
import com.zalvebex.api.parser.components.AccountParser;
import com.zalvebex.api.parser.components.ActionsConfigParser;
import com.zalvebex.api.parser.components.AdAdapterParametersParser;
import com.zalvebex.api.parser.components.AdProviderParser;
import com.zalvebex.api.parser.components.DNSParser;
import com.zalvebex.api.parser.components.FriendActionParser;
import com.zalvebex.api.parser.components.FriendsParser;
import com.zalvebex.api.parser.components.GameConfigParser;
import com.zalvebex.api.parser.components.GameDataParser;
import com.zalvebex.api.parser.components.MessagesParser;
import com.zalvebex.api.parser.components.OffersParser;
import com.zalvebex.api.parser.components.RegisterIapParser;
import com.zalvebex.api.parser.components.RewardParser;
import com.zalvebex.api.parser.components.RootAttributesParser;
import com.zalvebex.api.parser.components.SessionIDParser;
import com.zalvebex.api.parser.components.UTCTimeParser;
import com.zalvebex.api.parser.components.VastConfigParser;
import com.zalvebex.api.parser.components.ZoneConfigParser;
import com.zalvebex.data.APIVersion;
import com.zalvebex.data.PlayServicesAdvertisingIdTask;
import com.zalvebex.events.CustomEventManager;
import com.zalvebex.gameconfig.GameConfigManager;
import com.zalvebex.gameconfig.GameDataManager;
import com.zalvebex.location.LocationService;
import com.zalvebex.login.FriendsListManager;
import com.zalvebex.login.LoginManager;
import com.zalvebex.notifications.NotificationManager;
import com.zalvebex.push.PushNotificationManager;
import com.zalvebex.util.DebugSettings;
import com.zalvebex.util.DeviceInfo;
import com.zalvebex.util.InAppBillingConnection;
import com.zalvebex.util.OrientationProvider;
import com.zalvebex.util.PersistentStorage;
import com.zalvebex.util.Provider;
import com.zalvebex.util.TimestampProvider;
import com.zalvebex.util.TimezoneInfo;
import com.mopub.volley.RequestQueue;
import com.mopub.volley.toolbox.Volley;

import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

/**
 * Core API class, used internally.
 */
public class FuseCore {

	/**
	 * Substituted by the constructor when the caller passes a null platform.
	 */
	public static final String DEFAULT_PLATFORM = "native-android";

	private boolean internalLoggingChecked = false;
	private final DebugSettings mDebugSettings;

	private final ActivityProvider mActivityProvider;
	private final OrientationProvider mOrientationProvider;
	private final TimestampProvider mTimestampProvider;
	private final FuseSDKListenerWrapper mListener;
	private final PersistentStorage mPersistentStorage;
	private final TimezoneInfo mTimezoneInfo;
	private final LocationService mLocationService;
	private final InAppBillingConnection mInAppBillingConnection;
	private final ActivityMonitor mActivityMonitor;
	private final APIVersion mSdkVersion;
	private final AdLoader mAdLoader;

	/**
	 * Package-private rather than private, so other classes in com.zalvebex can reach these shared
	 * collections and managers directly.
	 */
	final AdZoneCollection mAdZoneCollection;
	final AdAdapterCollection mAdAdapterCollection;
	final RequestBuilder mRequestBuilder;
	final API mApi;

	final DeviceInfo mDeviceInfo;
	final AdManager mAdManager;
	final NotificationManager mNotificationManager;
	final LoginManager mLoginManager;
	final FriendsListManager mFriendsListManager;
	final CustomEventManager mCustomEventManager;
	final UserInfoManager mUserInfoManager;
	final GameConfigManager mGameConfigManager;
	final GameDataManager mGameDataManager;
	final GameProgressManager mGameProgressManager;
	final PushNotificationManager mPushManager;
	final ServerTimeManager mServerTimeManager;
	final AnalyticsEventManager mAnalyticsEventManager;

	final HashMap<String, String> mOptions;
	private final FuseDebug mFuseDebug;

	/**
	 * FuseCore constructor
	 *
	 * @param activity  Activity using the FuseCore
	 * @param gameId    Game Code
	 * @param platform  Name of the platform on which the FuseCore will run. Communicated to the server.
	 * @param options   Configuration options map
	 * @param listener  SDK Events listener
	 */
	public FuseCore(Activity activity, String gameId, String platform, HashMap<String, String> options, FuseSDKListener listener) throws ParserConfigurationException {
		// A null options map is replaced with an empty one, so mOptions is never null for later
		// readers.
		if (options == null) {
			options = new HashMap<String, String>();
		}

		mOptions = options;

		// One ActivityProvider instance is handed to device info, notifications, the activity
		// monitor, ad adapters, push and VAST expiry, so they all share it.
		mActivityProvider = new ActivityProvider(activity);

		mOrientationProvider = new OrientationProvider(activity);
		mTimestampProvider = new TimestampProvider();

		// Managers and handlers keep this wrapper rather than the caller's listener, so
		// setListener can swap the target later without rebuilding any of them.
		mListener = new FuseSDKListenerWrapper();
		mListener.setListener(listener);

		// Shared storage: it is read here for the play counter and later given to device info,
		// notifications, user info and push.
		mPersistentStorage = new PersistentStorage(activity);
		mDebugSettings = new DebugSettings();

		mTimezoneInfo = new TimezoneInfo();
		mLocationService = new LocationService();

		mDeviceInfo = new DeviceInfo(activity, mPersistentStorage, mActivityProvider);
		// The version object is sent in every request through mRequestBuilder and is also handed
		// to UpdateAvailableHandler.
		mSdkVersion = new APIVersion("2.6.4");

		String build = String.valueOf(264);
		if (platform == null) {
			platform = DEFAULT_PLATFORM;
		}
		String userAgent = mDeviceInfo.getUserAgent();
		// The stored counter defaults to 0 and is bumped before any manager sees it. A first run
		// stores and uses 1; a stored 4 becomes 5, which is saved and passed to both
		// NotificationManager and GameProgressManager.
		int playNumber = mPersistentStorage.getInt("playNumber", 0) + 1;
		mPersistentStorage.setValue("playNumber", playNumber);

		// A null stack argument leaves the choice of HTTP stack to Volley.
		RequestQueue requestQueue = Volley.newRequestQueue(activity, null);

		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// newDocumentBuilder is the call that can throw ParserConfigurationException, which is why
		// the constructor declares it.
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

		// The provider builds a new ResponseBuilder on every get call, so each caller receives its
		// own builder instead of sharing one.
		ResponseParser responseParser = new ResponseParser(documentBuilder, new Provider<ResponseBuilder>() {
			@Override
			public ResponseBuilder get() {
				return new ResponseBuilder();
			}
		});
		responseParser.addComponents(createResponseParserComponents());
		// Created empty so the RequestBuilder can hold it now; its handlers are only added at the
		// end of the constructor, once the objects they need exist.
		ResponseHandlerCollection responseHandlerCollection = new ResponseHandlerCollection();

		// HTTPS stays the default unless the manifest metadata sets com.zalvebex.usessl to
		// false. A missing metadata bundle, a missing key or an unknown package name all keep
		// "https".
		String scheme = "https";
		try {
			PackageManager packageManager = activity.getPackageManager();
			ApplicationInfo ai = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			boolean useSsl = ai.metaData == null || ai.metaData.getBoolean("com.zalvebex.usessl", true);
			if (useSsl) {
				Log.i("FuseAPI", "SSL has been enabled");
			} else {
				scheme = "http";
			}
		} catch (PackageManager.NameNotFoundException e) {
			// don't worry about this
		}

		// The server target comes from DebugSettings: staging when shouldUseStaging is true,
		// production otherwise. The scheme chosen above and the shared parser and handler
		// collection are fixed into this builder.
		mRequestBuilder = new RequestBuilder(gameId, mDeviceInfo.getGameVersion(), null, mDeviceInfo.getMacAddress(), mDeviceInfo.getDeviceIdentifier(), true, mSdkVersion.toString(), build, platform, userAgent, scheme, mDebugSettings.shouldUseStaging() ? RequestBuilder.Server.Staging : RequestBuilder.Server.Production, responseParser, responseHandlerCollection);

		// The Handler is bound to the main thread's Looper, so work the API posts through it runs
		// on the UI thread.
		mApi = new API(activity, requestQueue, mRequestBuilder, new Handler(Looper.getMainLooper()), new APIBase.ActionBlocker());

		mNotificationManager = new NotificationManager(playNumber, mPersistentStorage, mApi, mActivityProvider, mListener);

		mInAppBillingConnection = new InAppBillingConnection();
		mInAppBillingConnection.initConnection(activity);

		mAdZoneCollection = new AdZoneCollection();

		AdAdapterFactory adapterFactory = new AdAdapterFactory(mActivityProvider, mInAppBillingConnection, mDeviceInfo);
		mAdAdapterCollection = new AdAdapterCollection(adapterFactory);
		mActivityMonitor = new ActivityMonitor(activity, mActivityProvider, mApi, mDeviceInfo, mLocationService, mAdAdapterCollection);

		// The loader shares mAdAdapterCollection with the ad manager, the debug helper and
		// AdAdapterHandler, so adapters registered from server responses are visible to each of
		// them.
		mAdLoader = new AdLoader(mAdAdapterCollection, new AdZoneLoaderTask.Factory(), new PrioritizedLoadReasonQueue());
		MRaidInterstitialFactory mraidInterstitialFactory = new MRaidInterstitialFactory();
		DialogFactory dialogFactory = new DialogFactory();
		// The same MRAID and dialog factories serve both pre-roll and post-roll requests.
		AdDisplayHandler adDisplayManager = new AdDisplayHandler(activity, mAdAdapterCollection, new AdDisplayRequest.Factory(new PrerollFactory(mraidInterstitialFactory, dialogFactory), new PostRollFactory(mraidInterstitialFactory, dialogFactory)), mTimestampProvider);
		mAdManager = new AdManager(mAdZoneCollection, mAdAdapterCollection, mAdLoader, adDisplayManager, mDeviceInfo, mOrientationProvider, mTimezoneInfo, mListener, mApi);

		mLoginManager = new LoginManager(mApi, mListener);
		mFriendsListManager = new FriendsListManager(mApi, mListener);
		mCustomEventManager = new CustomEventManager(mApi);
		mUserInfoManager = new UserInfoManager(mApi, mPersistentStorage);
		mGameConfigManager = new GameConfigManager();
		mGameDataManager = new GameDataManager(mApi, mListener);
		mGameProgressManager = new GameProgressManager(playNumber, mApi);
		// Obtained through a static init call rather than a constructor, unlike the other
		// managers.
		mPushManager = PushNotificationManager.init(mApi, mPersistentStorage, mActivityProvider, mDeviceInfo, mListener);
		mServerTimeManager = new ServerTimeManager(mApi, mListener);
		// Receives the same adapter and zone collections as the ad code, so what it reports
		// reflects live SDK state.
		mFuseDebug = new FuseDebug(mAdAdapterCollection, mAdZoneCollection);
		mAnalyticsEventManager = new AnalyticsEventManager(mApi, mListener);

		// UserInfoManager needs mApi to be built, and the API needs the manager back, so the link
		// is completed through a setter after both exist.
		mApi.setUserInfoManager(mUserInfoManager);

		// Must stay last: createResponseHandlers reads mAdLoader, mNotificationManager,
		// mPushManager, mAdManager, mFuseDebug and others, and calling it earlier would pass null
		// for any final field not yet assigned.
		responseHandlerCollection.addHandlers(createResponseHandlers());
	}

	/**
	 * A single XPath instance is created here and shared by every parser component in the returned
	 * array.
	 */
	private ResponseParser.Component[] createResponseParserComponents() {
		XPath xPath = XPathFactory.newInstance().newXPath();

		return new ResponseParser.Component[]{
				new AccountParser(xPath),
				new AdAdapterParametersParser(xPath),
				new AdProviderParser(xPath),
				new APIParser(xPath),
				new GameConfigParser(xPath),
				new MessagesParser(xPath),
				new GameDataParser(xPath),
				new FriendActionParser(xPath),
				new FriendsParser(xPath),
				new RegisterIapParser(xPath),
				new OffersParser(xPath),
				new RewardParser(xPath),
				new SessionIDParser(xPath),
				new UTCTimeParser(xPath),
				new ZoneConfigParser(xPath),
				new ActionsConfigParser(xPath),
				new RootAttributesParser(xPath),
				new DNSParser(xPath),
				new VastConfigParser(xPath)
		};
	}

	/**
	 * mServerTimeManager is added as is, so it serves both as a feature manager and as one of
	 * these response handlers.
	 */
	private ResponseHandler[] createResponseHandlers() {
		return new ResponseHandler[]{
				new AdAdapterHandler(mAdAdapterCollection, mAdLoader),
				new AdZoneHandler(mAdZoneCollection),
				new InAppNotificationHandler(mNotificationManager),
				new NewSessionHandler(mRequestBuilder, mListener, mApi, mDeviceInfo, mOrientationProvider, mTimezoneInfo, new Handler(Looper.getMainLooper()), mFuseDebug, mPushManager, mAdManager),
				new GameConfigHandler(mGameConfigManager, mListener),
				new UpdateAvailableHandler(mSdkVersion),
				mServerTimeManager,
				new DNSHandler(mRequestBuilder),
				new RTATimingReporter(mApi),
				new ActionBlockHandler(mApi),
				new VastExpiryHandler(mActivityProvider)
		};
	}

	/**
	 * @return true if a SessionID has been set
	 */
	public boolean isSessionStarted() {
		// The session counts as started only once the request builder holds a non-null session ID,
		// which is not the case right after startSession returns, because the request is sent
		// asynchronously.
		return mRequestBuilder.getSessionID() != null;
	}

	/**
	 * Starts the FuseSDK Session once the advertising id is known.
	 *
	 * @param activity Activity using the FuseCore
	 */
	public void startSession(Activity activity) {
		// Orientation, screen size, Wi-Fi state, scale, bundle name and Android ID are collected
		// regardless of opt-out; only the fields below tested against optedOut are nulled.
		boolean optedOut = mUserInfoManager.getOptOut();

		// device, locale and location details are withheld when the user opted out
		String deviceName = optedOut ? null : mDeviceInfo.getDeviceName();
		String deviceModel = optedOut ? null : mDeviceInfo.getDeviceModel();
		String deviceSdkLevel = optedOut ? null : mDeviceInfo.getDeviceSDKLevel();
		String deviceHardwareName = optedOut ? null : mDeviceInfo.getDeviceHardwareName();
		String localeCountry = optedOut ? null : mDeviceInfo.getLocaleCountry();
		String localeLanguage = optedOut ? null : mDeviceInfo.getLocaleLanguage();
		int screenOrientation = mOrientationProvider.getOrientation();
		String timezoneAbbr = optedOut ? null : mTimezoneInfo.getTimezoneAbbreviation();
		String timezoneOffset = optedOut ? null : String.valueOf(mTimezoneInfo.getTimezoneOffset());
		DeviceInfo.Rect screenRect = mDeviceInfo.getVisibleWindowSize();
		boolean isWifiConnected = mDeviceInfo.isConnectedToWifi();
		// The location is looked up even when the user opted out, but the three values derived
		// from it are then dropped to null.
		Location location = mLocationService.getRawLastKnownLocation(activity);
		Double locationLatitude = optedOut ? null : (location == null ? null : location.getLatitude());
		Double locationLongitude = optedOut ? null : (location == null ? null : location.getLongitude());
		Double locationAccuracy = optedOut ? null : (location == null ? null : (double)location.getAccuracy());
		double scale = mDeviceInfo.getScreenScale();
		// Carrier is sent as an empty string for users who did not opt out and as null for those
		// who did.
		String carrier = optedOut ? null : "";
		String bundleName = mDeviceInfo.getApplicationBundleName();
		String androidID = mDeviceInfo.getAndroidID();
		String session_ref = null;

		// Every value above is captured now, when startSession is called, not when the advertising
		// id arrives. onPostExecute runs on the UI thread once the background lookup completes.
		new PlayServicesAdvertisingIdTask(activity) {
			@Override
			protected void onPostExecute(String advertisingId) {
				// The id is stored on the shared request builder before the session call, so the
				// session request is built with it.
				mRequestBuilder.setAdvertisingId(advertisingId);
				mApi.startSession(deviceName, deviceModel, deviceSdkLevel, deviceHardwareName, localeCountry, localeLanguage, screenOrientation, timezoneAbbr, timezoneOffset, screenRect.height, screenRect.width, screenRect.top, screenRect.bottom, isWifiConnected, false, false, locationLatitude, locationLongitude, locationAccuracy, scale, optedOut, carrier, bundleName, androidID, session_ref);
			}
		}.execute();
	}

	/**
	 * Set the current {@link com.zalvebex.FuseSDKListener listener} for events callback.
	 *
	 * @param listener Listener
	 */
	public void setListener(FuseSDKListener listener) {
		// Only the wrapper's target changes; every manager already holding mListener starts
		// delivering to the new listener.
		mListener.setListener(listener);
	}

	/**
	 * Forwards to the same wrapper, so game-data callbacks can be redirected at any time after
	 * construction.
	 */
	public void setGameDataListener(GameDataListener gameDataListener) {
		mListener.setGameDataListener(gameDataListener);
	}
}

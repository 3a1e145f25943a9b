/*
 * Shared static helpers for the ad client. getPlaylistUrl builds the playlist request by filling
 * the template set by getURL with device, network and timing values from createInitReplaceMap
 * through replaceVars, then signing it with signUrl and convertDigest. Most return* readers fetch
 * the "chsettings" dictionary from PropertyList and fall back to a class constant when a key is
 * missing or cannot be read. initialize should run before any URL is built, because devId
 * otherwise stays "noinit". checkIfAdIsPlaying, updateAndSendTracker and invokeCallback pass ad
 * state on to trackers and to the VDO callbacks.
 */
package com.elmelia.client.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class VDOCommons {
	static final double AD_ANIM_PERIOD = 0.5;
	static final int VDO_AD_PREPP_AFTER = 300;
	private final static int LOW_DPI_STATUS_BAR_HEIGHT = 19;
	private final static int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
	private final static int HIGH_DPI_STATUS_BAR_HEIGHT = 38;
	final static double VDO_MINIMUM_AD_TIMEOUT = 3.0;
	final static int VDO_BUFFER_KILL_TIMER = 10;
	final static int VDO_IDLE_TTM_TIMER = 10;
	final static int VDO_PREAPP_TIMEOUT = 5;
	final static double VDO_BG_ALPHA = 0.65;
	final static String VDO_AD_TITLE = "Advertisement";
	final static int VDO_SKIP_AFTER = 2;
	final static int VDO_SK_BTN_LOC = 0;
	final static int VDO_SK_BAR_LOC = 0;
	final static int VDO_ANIM = 1;

	/**
	 * These keys are regular expressions with escaped brackets, so each one matches a literal
	 * placeholder such as "[vdo_ak]" when used with replaceAll or replaceFirst.
	 */
	static final String REPLACE_STR_KEY_AK = "\\[vdo_ak\\]";
	static final String REPLACE_STR_KEY_OS = "\\[vdo_os\\]";
	static final String REPLACE_STR_KEY_VER = "\\[vdo_ver\\]";
	static final String REPLACE_STR_KEY_DEVID = "\\[vdo_di\\]";
	static final String REPLACE_STR_KEY_CHID = "\\[vdo_chi\\]";
	static final String REPLACE_STR_KEY_ADID = "\\[vdo_ai\\]";
	static final String REPLACE_STR_KEY_CID = "\\[vdo_ci\\]";
	static final String REPLACE_STR_KEY_TS = "\\[vdo_ts\\]";
	static final String REPLACE_STR_KEY_SIGN = "\\[vdo_sign\\]";
	static final String REPLACE_STR_KEY_DUR = "\\[vdo_du\\]";
	static final String REPLACE_STR_KEY_ST = "\\[vdo_st\\]";
	static final String REPLACE_STR_KEY_DEVTYPE = "\\[vdo_dt\\]";
	static final String REPLACE_STR_KEY_ADTYPE = "\\[vdo_at\\]";
	static final String REPLACE_STR_KEY_NT = "\\[vdo_nt\\]";
	static final String REPLACE_STR_KEY_MEAS = "\\[vdo_measure\\]";
	static final Boolean VDO_AD_TRANS_TAKEOVER = true;

	static final String PLAYLIST_VER = "2_8_A";
	static final int DEV_PACKAGE = 0;
	static final int LIVE_SERVER_TEST = 0;
	static final int SLOW_SERVER_TEST = 0;
	static final int MESSAGE_TYPE_DATA_INTERSTITIAL = 1;
	static final int MESSAGE_TYPE_DATA_INTERSTITIAL_WITH_SPLASH = 2;
	static final int MESSAGE_TYPE_DATA_BANNER = 3;
	static final int MESSAGE_TYPE_DATA_BANNER_CLICK = 4;
	static final int MESSAGE_DISMISS_SPLASH = 5;
	static final int MESSAGE_FAILURE_AD_DISMISS_SPLASH = 6;
	static final int MESSAGE_FAILURE_AD_CLEAN_EXIT = 7;
	static final int MESSAGE_AD_DATA_RECEIVED = 8;
	static final int MESSAGE_NO_AD_DATA_RECEIVED = 9;

	/**
	 * Both URIs stay null until getURL runs, and each call to getURL resets them.
	 */
	static String VDOADS_API_URI = null;
	static String AD_FETCH_URI = null;

	static boolean initialized = false;
	/**
	 * Holds "noinit" until initialize runs, and that value is what goes into the device-id
	 * placeholder if URLs are built earlier.
	 */
	static String devId = "noinit";
	
	/**
	 * Synchronized and guarded by the flag, so the Android id is read only once and later calls do
	 * nothing.
	 */
	static synchronized void initialize(Context ctxt)	{		
		if (!initialized)	{
			devId = Settings.Secure.getString(ctxt.getContentResolver(), Settings.Secure.ANDROID_ID );
			// Settings can return null for the id, so a fixed marker is stored instead and the
			// placeholder is never filled with "null".
			if (devId == null ) {
				devId = "NO_ID_FROM_ANDROID";
			}
			initialized = true;
		}
	}
	public static void getURL(){
		VDOADS_API_URI = new String(
				"http://serve.adhost.example/adserver/appResolver.php?ver=[vdo_ver]&di=[vdo_di]&ak=[vdo_ak]&nt=[vdo_nt]&dt=[vdo_dt]&al=0.0&lo=0.0&lt=0.0&st=[vdo_st]&du=[vdo_du]&rf=1&os=[vdo_os]&t=[vdo_sign]");
		AD_FETCH_URI = new String(
				"http://serve.adhost.example/adserver/html5/adFetch/?output=xhtml");
	}
	/**
	 * Variables are substituted before signing so the hash covers the real values; the sign key
	 * itself is not in the map, so "&t=[vdo_sign]" survives until signUrl fills it.
	 */
	static String getPlaylistUrl(String adKey, Context context) {
		String url;
		getURL();
		Map<String, String> replaceMap = createInitReplaceMap(adKey, context);
		url = replaceVars(VDOADS_API_URI, replaceMap);
		url = signUrl(url);
		return url;
	}

	// Signs the query between '?' and "&t=" with a salted MD5 and puts it in place of the sign key
	static String signUrl(String url) {
		String str = url;
		String md5HexStr = "";
		int startIndex = str.indexOf('?');
		// With no '?', indexOf gives -1 and this becomes 0, so the signed span starts at the
		// beginning of the URL.
		startIndex = startIndex + 1;
		int endIndex = str.indexOf("&t=");
		// Example: for "a?x=1&t=[vdo_sign]" the start is 2 and the end is 5, so "x=1" plus the
		// salt is hashed; if "&t=" is missing or comes before the query, no hash is made and the
		// sign key is removed.
		if (startIndex >= 0 && startIndex < str.length() && endIndex > startIndex
				&& endIndex < str.length()) {
			// A fixed salt string is appended after the query span before hashing.
			String substr = str.substring(startIndex, endIndex)+ "SIGNING_SALT_PLACEHOLDER";
			try {
				final MessageDigest messageDigest = MessageDigest
						.getInstance("MD5");
				final byte[] resultByte = messageDigest
						.digest(substr.getBytes());
				md5HexStr = convertDigest(resultByte);
				Elmelia.VLog.x("Elmelia:signTrk", "substr:" + str.substring(startIndex, endIndex) + ". md5:"
						+ md5HexStr + ". str:" + str);
			} catch (Exception e) {
				Elmelia.VLog.i("Elmelia", "Exception while creating digest");
			}
		}
		str = str.replaceFirst(REPLACE_STR_KEY_SIGN, md5HexStr);
		return str;
	}

	/**
	 * Keys CHID, ADID, CID, TS, MEAS and SIGN are not put here, so those placeholders stay in the
	 * URL after replaceVars.
	 */
	static Map<String, String> createInitReplaceMap(String adKey, Context context) {
		Map<String, String> replaceMap = new HashMap<String, String>();
		String networkType = "unknown";
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileNetwork = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Wi-Fi is checked first; "carrier" is chosen only when Wi-Fi is absent or unavailable
			// and mobile is available, and otherwise the type stays "unknown".
			if (activeNetwork != null && activeNetwork.isAvailable()) {
				networkType = "wifi";
			} else if (mobileNetwork.isAvailable()) {
				networkType = "carrier";
			}
		} catch (Exception e) {
			networkType = "unknown";
			Elmelia.VLog.d("ELMELIA", "No permission to access network state");
		}
		Elmelia.VLog.d("ELMELIA", android.os.Build.VERSION.RELEASE);
		Elmelia.VLog.d("ELMELIA", "network type = " + networkType);
		Elmelia.VLog.d("ELMELIA", "StartTime = " + VDO.getStartTimeSec(context));
		Elmelia.VLog.d(
				"ELMELIA",
				"Duration "
						+ (System.currentTimeMillis() / 1000 - VDO
								.getStartTimeSec(context)));
		
		// the device model name is URL-encoded
		replaceMap.put(REPLACE_STR_KEY_VER, PLAYLIST_VER);
		// If encoding fails the device-type key is left out, so "[vdo_dt]" stays literal in the
		// output.
		try {
			replaceMap.put(REPLACE_STR_KEY_DEVTYPE,
				URLEncoder.encode("A_" + Build.MODEL, "UTF-8") );
		} catch (UnsupportedEncodingException e ) {}
		replaceMap.put(REPLACE_STR_KEY_DEVID, devId);
		replaceMap.put(REPLACE_STR_KEY_NT, networkType);
		replaceMap.put(REPLACE_STR_KEY_ST, "" + VDO.getStartTimeSec(context));
		// Elapsed seconds since start: for example, current time 1000 s and start 940 s gives
		// "60".
		replaceMap.put(REPLACE_STR_KEY_DUR,
				""
						+ (System.currentTimeMillis() / 1000 - VDO
								.getStartTimeSec(context)));
		replaceMap.put(REPLACE_STR_KEY_OS, android.os.Build.VERSION.RELEASE);
		replaceMap.put(REPLACE_STR_KEY_AK, adKey);
		return replaceMap;
	}

	/**
	 * Each key is applied as a regex to the whole string, in the map's iteration order; values
	 * pass through replaceAll's replacement syntax, so a '$' or backslash in a value is
	 * interpreted rather than copied.
	 */
	static String replaceVars(String input, Map<String, String> replaceMap) {
		String output = input;
		Iterator<String> iter = replaceMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = replaceMap.get(key);
			output = output.replaceAll(key, value);
		}
		Elmelia.VLog.x("Elmelia", input + " converted to " + output);
		return output;
	}

	/**
	 * Each byte becomes exactly two lowercase hex digits, e.g. 0x0A gives "0a" and -1 (0xFF) gives
	 * "ff", so a 16-byte MD5 yields 32 characters.
	 */
	static String convertDigest(byte[] digest) {
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			// Masking with 0xFF turns a negative byte into 0–255, and the zero pad covers values
			// below 16 that toHexString would print as one digit.
			if ((0xFF & digest[i]) < 0x10) {
				hexString.append("0");
			}
			hexString.append(Integer.toHexString(0xFF & digest[i]));
		}
		return hexString.toString();
	}

	/**
	 * Defaults to 5 when the setting is absent; a parsed 0 also means 5, and other values are
	 * clamped to 2–20, e.g. "1" gives 2 and "30" gives 20.
	 */
	static int returnPreAppTimeOut() {
		HashMap<String, Object> cfgDict = PropertyList.getHashConfiguration("chsettings");
		String strToBeParsed = null;
		int result = 5;
		if (cfgDict != null) {
			strToBeParsed = (String)cfgDict.get("preapptimeout");
			if (strToBeParsed != null){
			result=Integer.parseInt(strToBeParsed);
			if (result == 0) {
				result = 5;
			} else if (result < 2) {
				result = 2;
			} else if (result > 20) {
				result = 20;
			}
			}
		}
		return result;
	}

	/**
	 * This and the three readers below return null when the config or key is missing, and
	 * otherwise expect an ArrayList whose elements are turned into strings.
	 */
	static String[] returnCacheIncludeHost() {
		HashMap<String, Object> cfgDict = PropertyList.getHashConfiguration("chsettings");
		ArrayList<Object> strToBeParsed = null;
		if (cfgDict != null) {
			strToBeParsed = (ArrayList<Object>)cfgDict.get("cache_include_host_substring");
			if (strToBeParsed != null)
				return convertObjectToString(strToBeParsed.toArray());
		}
		return null;
	}

	static String[] returnCacheExcludeHost() {
		HashMap<String, Object> cfgDict = PropertyList.getHashConfiguration("chsettings");
		ArrayList<Object> strToBeParsed = null;
		if (cfgDict != null) {
			strToBeParsed = (ArrayList<Object>)cfgDict.get("cache_exclude_host_substring");
			if (strToBeParsed != null)
				return convertObjectToString(strToBeParsed.toArray());
		}
		return null;
	}

	static String[] returnCacheIncludeNonHost() {
		HashMap<String, Object> cfgDict = PropertyList.getHashConfiguration("chsettings");
		ArrayList<Object> strToBeParsed = null;
		if (cfgDict != null) {
			strToBeParsed = (ArrayList<Object>)cfgDict.get("cache_include_nonhost_substring");
			if (strToBeParsed != null)
				return convertObjectToString(strToBeParsed.toArray());
		}
		return null;
	}

	static String[] returnCacheExcludeNonHost() {
		HashMap<String, Object> cfgDict = PropertyList.getHashConfiguration("chsettings");
		ArrayList<Object> strToBeParsed = null;
		if (cfgDict != null) {
			strToBeParsed = (ArrayList<Object>)cfgDict.get("cache_exclude_nonhost_substring");
			if (strToBeParsed != null)
				return convertObjectToString(strToBeParsed.toArray());
		}
		return null;
	}

	/**
	 * Every element must be non-null, because toString is called on each one.
	 */
	static String[] convertObjectToString(Object[] objectArray) {
		String[] stringArray = new String[objectArray.length];
		for (int i = 0; i < objectArray.length; i++)
			stringArray[i] = objectArray[i].toString();
		return stringArray;
	}

	/**
	 * Falls back to VDO_AD_TITLE whenever the config or the "vdoTitle" key is missing.
	 */
	static String returnAdTitle() {
		HashMap<String, Object> cfgDict = PropertyList.getHashConfiguration("chsettings");
		String strToBeParsed = null;
		if (cfgDict != null) {
			strToBeParsed = (String)cfgDict.get("vdoTitle");
			if (strToBeParsed != null){
				return strToBeParsed;
			}
			else
				return VDO_AD_TITLE;
		}
		else
			return VDO_AD_TITLE;
	}

	/**
	 * The status bar height is taken as the top edge of the window's visible display frame, so it
	 * reads 0 when nothing covers the top of the window.
	 */
	static int findStatusBarHeight(Activity currentActivity) {
		DisplayMetrics metrics = new android.util.DisplayMetrics();
		WindowManager windowManager = (WindowManager) currentActivity.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		Rect rectangle = new Rect();
		Window window = currentActivity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		int statusBarHeight = rectangle.top;
		window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		return statusBarHeight;
	}
	
	/**
	 * parseBoolean yields true only for "true" in any case, so any other non-empty value gives
	 * false; a missing, empty or non-string value falls back to the default true.
	 */
	static Boolean returnIsTakeOver() {
		HashMap<String, Object> cfgDict = PropertyList.getHashConfiguration("chsettings");
		String strToBeParsed = null;
		if (cfgDict != null) {
			try {
				strToBeParsed = (String)cfgDict.get("transTO");
				if ( strToBeParsed != null && strToBeParsed.length() != 0) {
					return Boolean.parseBoolean(strToBeParsed);					
				}
			} catch (Exception e ) {
				Elmelia.VLog.i("Elmelia", "Exception while parsing booelan in returnIsTakeOver");
				return VDO_AD_TRANS_TAKEOVER;
			}
		}
		return VDO_AD_TRANS_TAKEOVER;
	}

	/**
	 * This and the two integer readers below return the default for a missing or empty value, and
	 * a non-numeric string or a non-string value is caught and also gives the default.
	 */
	static int returnBtnLoc() {
		HashMap<String, Object> cfgDict = PropertyList.getHashConfiguration("chsettings");
		String strToBeParsed = null;
		if (cfgDict != null) {
			try {
				strToBeParsed = (String)cfgDict.get("vdoskLoc");
				if ( strToBeParsed != null && strToBeParsed.length() != 0) {
					return Integer.parseInt(strToBeParsed);					
				}
			} catch (Exception e ) {
				Elmelia.VLog.i("Elmelia", "Exception while parsing Integer in returnBtnLoc");
				return VDO_SK_BTN_LOC;
			}
		}
		return VDO_SK_BTN_LOC;
	}
	
	static int returnSkBarLoc() {
		HashMap<String, Object> cfgDict = PropertyList.getHashConfiguration("chsettings");
		String strToBeParsed = null;
		if (cfgDict != null) {
			try {
				strToBeParsed = (String)cfgDict.get("vdoBarLoc");
				if ( strToBeParsed != null && strToBeParsed.length() != 0) {
					return Integer.parseInt(strToBeParsed);					
				}
			} catch (Exception e ) {
				Elmelia.VLog.i("Elmelia", "Exception while parsing Integer in returnSkBarLoc");
				return VDO_SK_BAR_LOC;
			}
		}
		return VDO_SK_BAR_LOC;
	}

	static int returnAnimationID() {
		HashMap<String, Object> cfgDict = PropertyList.getHashConfiguration("chsettings");
		String strToBeParsed = null;
		if (cfgDict != null) {
			try {
				strToBeParsed = (String)cfgDict.get("vdoAnim");
				if ( strToBeParsed != null && strToBeParsed.length() != 0) {
					return Integer.parseInt(strToBeParsed);					
				}
			} catch (Exception e ) {
				Elmelia.VLog.i("Elmelia", "Exception while parsing Integer in returnAnimationID");
				return VDO_ANIM;
			}
		}
		return VDO_ANIM;
	}

	/**
	 * The alpha setting follows the same pattern, with VDO_BG_ALPHA (0.65) as the fallback.
	 */
	static double returnAlpha() {
		HashMap<String, Object> cfgDict = PropertyList.getHashConfiguration("chsettings");
		String strToBeParsed = null;
		if (cfgDict != null) {
			try {
				strToBeParsed = (String)cfgDict.get("alpha");
				if ( strToBeParsed != null && strToBeParsed.length() != 0) {
					return Double.parseDouble(strToBeParsed);					
				}
			} catch (Exception e ) {
				Elmelia.VLog.i("Elmelia", "Exception while parsing Double in returnAlpha");
				return VDO_BG_ALPHA;
			}
		}
		return VDO_BG_ALPHA;
	}

	/**
	 * Expects an Integer object; a missing key gives null, which throws on intValue and is caught,
	 * so it returns the default 2, as does any negative value, while 0 is kept.
	 */
	static int showCloseButtonAfter() {
		HashMap<String, Object> cfgDict = PropertyList.getHashConfiguration("chsettings");
		Integer strToBeParsed = 0;
		if (cfgDict != null) {
			try {
				strToBeParsed = (Integer)cfgDict.get("skipas");
				if ( strToBeParsed.intValue() < 0) {
					return VDO_SKIP_AFTER;					
				}
				else
					return strToBeParsed.intValue();
			} catch (Exception e ) {
				Elmelia.VLog.i("Elmelia", "Exception while parsing Integer in showCloseButtonAfter");
				return VDO_SKIP_AFTER;
			}
		}
		return VDO_SKIP_AFTER;
	}

	/**
	 * Any value type is accepted through toString, e.g. an Integer 4 becomes 4.0; otherwise the
	 * minimum is 3.0.
	 */
	static double returnMinAdFetchTO() {
		HashMap<String, Object> cfgDict = PropertyList.getHashConfiguration("chsettings");
		String strToBeParsed = null;
		double minAdFetchTime = VDO_MINIMUM_AD_TIMEOUT;
		if (cfgDict != null) {
			Object temp = cfgDict.get("vdoAdTO");
			if (temp != null)
				strToBeParsed = new String(temp.toString());
			if (strToBeParsed != null && strToBeParsed.length() != 0)
				minAdFetchTime = Double.parseDouble(strToBeParsed);
		}
		return minAdFetchTime;
	}

	/**
	 * Matching ignores case; "preappvideo" and "vdobanner" share one ID and any other string gives
	 * -1.
	 */
	static int convertAdTypeStringToID(String adTypeString) {
		if (adTypeString.equalsIgnoreCase("preappvideo")) {
			return 44289;
		} else if (adTypeString.equalsIgnoreCase("vdobanner")) {
			return 44289;
		} else if (adTypeString.equalsIgnoreCase("inappvideo")) {
			return 44290;
		} 
		else
			return -1;
	}

	/**
	 * The presence of the "kTempLinearAds" key acts as a busy flag; with requestAd false, the
	 * first call sets it and returns false, and later calls return true and send an "apl" tracker.
	 */
	static boolean checkIfAdIsPlaying(boolean requestAd) {
		if (PropertyList.getConfiguration("kTempLinearAds") == null){
			if (!requestAd)
				PropertyList.setPropertyValueForKey("kTempLinearAds", "true");
			return false;
		}
		else {
			if (!requestAd)
				updateAndSendTracker("na", Elmelia.TrackerType.apl);
			return true;
		}
	}

	/**
	 * The tracker map is chosen by ad type, and the URL for the given tracker type gets its
	 * variables substituted and is signed before FollowUrlTask requests it; nothing is sent if
	 * either the map or the URL is missing.
	 */
	static void updateAndSendTracker(String adType, Elmelia.TrackerType trackerType) {
		String adTypeKey = (adType.equalsIgnoreCase("preappvideo")) ? "preapptracker"
				: (adType.equalsIgnoreCase("inappvideo")) ? "inapptracker"
						: "bannertracker";
		Elmelia.VLog.d(VDOCommons.class, "Sending tracker for adtype :" + adTypeKey);
		EnumMap<Elmelia.TrackerType, String> trackerMap = (EnumMap<Elmelia.TrackerType, String>) PropertyList
				.getConfigurationObject(adTypeKey);
		if (trackerMap != null) {
			String trackerURL = null;
			trackerURL = trackerMap.get(trackerType);
			if (trackerURL != null) {
				trackerURL = Elmelia.replaceVars(trackerURL,
						Elmelia.createFinalReplaceMap(-1));
				Elmelia.VLog.d(VDOCommons.class, "Calling tracker :" + trackerURL);
				trackerURL = Elmelia.signUrl(trackerURL);
				new FollowUrlTask().execute(trackerURL);
			}
		}

	}

	/**
	 * The object's own type overrides the adType argument; with a null object, the current ad
	 * object and the given adType are used instead.
	 */
	static void invokeCallback(VDOAdObject adObject, int adType, boolean playedVideo, boolean userClosedAd) {
		if (adObject != null)
			adType = adObject.returnAdtypeForObject();
		else
			adObject = VDO.currentAdObject;
		if (adType == 44290) {
			// Closing the ad clears the shared current object, but the local reference still goes
			// to the played or no-ad callback that follows.
			if (userClosedAd) {
				VDO.interstitialDidDismiss(adObject);
				VDO.currentAdObject = null;
			}
			if (playedVideo == false)
				VDO.noInApp(adObject);
			else
				VDO.playedInApp(adObject);
		} else if (adType == 44289) {
			if (userClosedAd) {
				VDO.interstitialDidDismiss(adObject);
				VDO.currentAdObject = null;
			}
			if (playedVideo == false)
				VDO.noPreApp(adObject);
			else
				VDO.playedPreApp(adObject);
		} else if (adType == 44291 && userClosedAd) {
			VDO.bannerTapEnded(VDO.currentBannerView);
			VDO.currentBannerView = null;
		}
	}
}

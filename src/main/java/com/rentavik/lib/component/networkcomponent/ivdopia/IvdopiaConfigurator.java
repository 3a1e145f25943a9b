package com.rentavik.lib.component.networkcomponent.ivdopia;

import com.rentavik.lib.component.networkcomponent.AbstractNetworkConfigurator;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.util.Map;

/**
 * Reads iElmelia settings from the parameter map; configure does nothing.
 */
class IvdopiaConfigurator extends AbstractNetworkConfigurator<Object>
{

	static final String AD_TYPE_BANNER = "banner";

	static final int BANNER_LOCATION_TOP_VALUE = 0;
	private static final String BANNER_LOCATION_TOP = "top";
	
	private static final int BANNER_LOCATION_BOTTOM_VALUE = 1;
	private static final String BANNER_LOCATION_BOTTOM = "bottom";
	
	private static final String AD_TYPE = "adType";
	private static final String AD_TYPE_IN_APP = "inApp";
	private static final String BANNER_SIZE = "bannerSize";
	private static final String BANNER_LOCATION = "bannerLocation";
	
	private static String sTag;

	// The application key for this ad request
	// (Required for In App and Banner ad request)
	private static final String APP_KEY = "appKey";
	
	
	private static final LoggerExt LOG = LoggerExt.getInstance();
	
	
	// Type of Ad to retrieve from Elmelia server for display
	// (Possible Values: 44291 for banner, 44290 for in-app)
	private Integer mAdType;

	// Size of banner to retrieve (320X48, 300X250, 320X75)
	private String mBannerSize;

	// Location of banner ad on screen
	//Can be TOP (appears on top of screen), BOTTOM (appears on bottom of screen)
	private Integer mBannerLocation;

	private String mAppKey;
	
	
	IvdopiaConfigurator()
	{
		// Every constructor reassigns the shared static tag, always to the same value.
		sTag = "IvdopiaConfigurator"; 
	}

	@Override
	public void configure(Object toConfig) {
		// not interesting here
	}

	@Override
	public void initConfigurator(final Map<String, ?> parameters)
	{
		// Targeting is applied before this network's own keys are read.
		applyClientTargetingIfAllowed(parameters);
		
				
		// appKey and adType are required for every ad; bannerSize and bannerLocation only when
		// adType is banner.
		mAppKey = (String) parameters.get(APP_KEY);
		Utils.checkNotNull(mAppKey, "appKey can not be null");
		
		// Matched without regard to case: "banner" gives 44291 and "inApp" gives 44290. Anything
		// else gives null and fails the check below.
		mAdType = getAdType((String) parameters.get(AD_TYPE));
		Utils.checkNotNull(mAdType, "adType can not be null");
		
		// An unknown size or location becomes null rather than an error, and it is checked only
		// for banners.
		mBannerSize = getBannerSize((String) parameters.get(BANNER_SIZE));
		mBannerLocation = getBannerLocation((String) parameters.get(BANNER_LOCATION));
		
		if(mAdType.intValue() == 44291) {
			Utils.checkNotNull(mBannerSize, "If adType is banner, then bannerSize can not be null");
			Utils.checkNotNull(mBannerLocation, "If adType is banner, then bannerLocation can not be null");
		}
		
		LOG.logInfo(sTag, "appKey for vdoView: {0}", mAppKey);
		
	}
	
	@Override
	protected void applyClientTargetingParamsToNetwork(final Map<String, String> params)
	{
		// not supported
	}

	
	private Integer getAdType(final String paramValue) {
		Integer param = null;
		if(paramValue!= null) {
			if(paramValue.equalsIgnoreCase(AD_TYPE_BANNER)) {
				param = 44291;
			} else if(paramValue.equalsIgnoreCase(AD_TYPE_IN_APP)) {
				param = 44290;
			} 
		}
		return param;
	}
	
	
	/**
	 * A listed size is returned as given, so "320x48" stays lower case. An unlisted one such as
	 * "320x50" becomes null.
	 */
	private String getBannerSize(final String paramValue) {
		String paramResult = paramValue;
		if(paramResult != null && !paramResult.equalsIgnoreCase("320X48") &&
				!paramResult.equalsIgnoreCase("300X250") &&
				!paramResult.equalsIgnoreCase("320X75")) {
			paramResult = null;
		}
		return paramResult;
	}
	
	/**
	 * "Top" gives 0 and "BOTTOM" gives 1, matched without regard to case; anything else gives
	 * null.
	 */
	private Integer getBannerLocation(final String paramValue) {
		Integer param = null;
		if (paramValue != null) {
			if (paramValue.equalsIgnoreCase(BANNER_LOCATION_TOP)) {
				param = Integer.valueOf(BANNER_LOCATION_TOP_VALUE);
			} else if (paramValue.equalsIgnoreCase(BANNER_LOCATION_BOTTOM)) {
				param = Integer.valueOf(BANNER_LOCATION_BOTTOM_VALUE);
			}
		}
		return param;
	}

	boolean isInterstitial() {
		return mAdType.intValue() != 44291;
	}

	Integer getAdType()
	{
		return mAdType;
	}

	String getBannerSize()
	{
		return mBannerSize;
	}

	Integer getBannerLocation()
	{
		return mBannerLocation;
	}

	String getAppKey()
	{
		return mAppKey;
	}

}

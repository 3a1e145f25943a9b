/*
 * Turns the adaptor's parameter map into Medialets banner settings and owns the binding to
 * AdManagerService. The constructor starts binding at once. initConfigurator applies client
 * targeting, requires appId, reads slot name, size and keywords, fills a missing size from the
 * layout resolver, and then throws if the service is still not connected after asking for another
 * bind. configure copies the stored values onto a BannerAdView, so it only reflects whatever the
 * last initConfigurator call stored.
 */
package com.rentavik.lib.component.networkcomponent.medialets;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.rentavik.lib.component.LayoutParametersResolver;
import com.rentavik.lib.component.networkcomponent.AbstractNetworkConfigurator;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;
import com.medialets.advertising.AdManagerService;
import com.medialets.advertising.BannerAdView;

import java.util.Map;

class MedialetsConfigurator extends AbstractNetworkConfigurator<BannerAdView> {
    private static final LoggerExt LOG = LoggerExt.getInstance();
    private static final String WIDTH_KEY = "width";
    /**
     * Fallback key, read only when the map has no "height" entry.
     */
    private static final String HEIGHT_KEY = "heigth";
    private static final String APP_ID_KEY = "appId";

    private String mApplicationId;
    private Integer mHeight;
    //slot
    private String mSlotName;
    private String mSlotKeywords;
    private String mBlockedKeywords;
    private Integer mWidth;
    private LayoutParametersResolver mLayoutParametersResolver;

    /**
     * Static, so it is shared by every configurator and reset by each constructor.
     */
    private static String sTag;
    //Connections
    private MidialetsServiceConnection mConnection;
    /**
     * Becomes true once bindService accepts the request and is never cleared here, so later calls
     * to bindToMedialetsService do not bind again.
     */
    private boolean mConnected;
    private Context mContext;

    MedialetsConfigurator(String tag, Context context) {
        mConnection = new MidialetsServiceConnection(tag);
        mContext = context;
        sTag = "MedialetsConfigurator";
        bindToMedialetsService();
    }

    @Override
    public void initConfigurator(Map<String, ?> parameters) {
        applyClientTargetingIfAllowed(parameters);

        //1. Check app id
        mApplicationId = (String) parameters.get(APP_ID_KEY);
        // A missing appId is rejected here, before any other parameter is read.
        Utils.checkNotNull(mApplicationId, APP_ID_KEY + " can not be null");

        //2. Check slot name
        mSlotName = (String) parameters.get("slotName");

        //3. Check slot size
        mWidth = Utils.getIntValue((String) parameters.get(WIDTH_KEY), 0);
        // "height" wins over the fallback key, and 0 is the default when neither parses.
        mHeight = Utils.getIntValue((String) (parameters.containsKey("height")
                ? parameters.get("height") : parameters.get(HEIGHT_KEY)), 0);

        if (mLayoutParametersResolver != null) {
            ViewGroup.LayoutParams params = mLayoutParametersResolver.resolveParameters();
            // Zero means "not given": for example, with no width parameter and a resolver
            // returning width 320, mWidth becomes 320.
            if (0 == mWidth) {
                LOG.logInfo(sTag, "No 'width' in params. Using slot size by default.");
                mWidth = params.width;
            }
            if (0 == mHeight) {
                LOG.logInfo(sTag, "No 'height' in params. Using slot size by default.");
                mHeight = params.height;
            }
        }

        //4. Keywords
        mBlockedKeywords = (String) parameters.get("blockedKeywords");
        Object keywords = parameters.get("slotKeywords");
        mSlotKeywords = keywords != null ? (String) keywords : mSlotKeywords;

        //Bind to Medialets service
        if (null == mConnection.getService()) {
            bindToMedialetsService();
            throw new IllegalArgumentException(
                    "Not connected to Medialets service yet. Try later.");
        }

    }

    @Override
    protected void applyClientTargetingParamsToNetwork(Map<String, String> params) {
        // Spaces become commas, e.g. "car rental" becomes "car,rental".
        final String param = params.get("keyWords");
        if (param != null) {
            //change mSlotKeywords
            mSlotKeywords = param.replace(' ', ',');
        }
    }

    @Override
    public void configure(BannerAdView banner) {
        banner.setSlotName(mSlotName);
        banner.setSlotKeywords(mSlotKeywords);
        banner.setBlockedKeywords(mBlockedKeywords);
        banner.setWidth(mWidth);
        banner.setHeight(mHeight);
    }

    private void bindToMedialetsService() {
        if (!mConnected) {
            try {
                // BIND_AUTO_CREATE starts the service if needed; a false return leaves mConnected
                // false, so the next call tries again.
                mConnected = mContext.bindService(
                        new Intent(mContext, AdManagerService.class), mConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                LOG.logWarning(sTag, e.getMessage());
            }
            if (!mConnected) {
                LOG.logError(sTag, "Could not bind to AdManager service!");
            }
        }
    }

    void setLayoutParametersResolver(LayoutParametersResolver parameterResolver) {
        mLayoutParametersResolver = parameterResolver;

    }

    MidialetsServiceConnection getConnection() {
    	return mConnection;
    }

    void setConnection(MidialetsServiceConnection connection) {
    	mConnection = connection;
    }

    String getApplicationId() {
    	return mApplicationId;
    }
}

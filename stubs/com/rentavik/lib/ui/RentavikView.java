// Stand-in for the Rentavik ad library's RentavikView (ad service; not rebuilt): no ad is ever filled.
package com.rentavik.lib.ui;

import android.app.Activity;
import android.widget.FrameLayout;

public class RentavikView extends FrameLayout {
    private IRentavikAdListener listener;

    public RentavikView(Activity activity) {
        super(activity);
    }

    public static void setLogLevel(int level) {
    }

    public void setPublisherId(String publisherId) {
    }

    public void setZoneId(String zoneId) {
    }

    public void setRentavikViewId(String viewId) {
    }

    public void setRentavikAdListener(IRentavikAdListener listener) {
        this.listener = listener;
    }

    public void setDefaultSessionLife(int seconds) {
    }

    public void setPubTargetingParams(String params) {
    }

    public void setCrParms(String params) {
    }

    /** The request goes out and comes back with no ad. */
    public void sendRequestForAd() {
        if (listener != null) {
            listener.startRequestToServer();
            listener.finishRequestToServer();
            listener.failedToDisplayAds();
        }
    }

    public void onHideActivity() {
    }

    public void onShowActivity() {
    }

    public void destroy() {
        listener = null;
    }
}

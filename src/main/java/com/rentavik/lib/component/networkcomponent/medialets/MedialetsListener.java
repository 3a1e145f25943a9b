package com.rentavik.lib.component.networkcomponent.medialets;

import com.medialets.advertising.AdView;
import com.medialets.advertising.AdView.AdListener;

import java.lang.ref.WeakReference;

/** 
 * <pre>
 * objects of this class are wrapping medialets ad listener methods invokation.
 * </pre>
 */
class MedialetsListener implements AdListener {

    private static final String LOG_TAG = "MedialetsListener";
    /**
     * Held weakly, so this listener does not keep the adaptor reachable. Events that arrive after
     * the adaptor is collected are only logged.
     */
    private final WeakReference<MedialetsAdaptor> mAdaptor;
    
    
    /**
     * @param adaptor the {@link MedialetsAdaptor} to notify, held weakly
     */
    MedialetsListener(MedialetsAdaptor adaptor) {
        mAdaptor = new WeakReference<MedialetsAdaptor>(adaptor); 
    }
    
    @Override
    public void onInterstitialDismissed(AdView view) {
        MedialetsAdaptor.LOG.logDebug(LOG_TAG, "onInterstitialDismissed");
    }

    /** Reports a loaded ad to the adaptor listener. */
    @Override
    public void onAdVisible(AdView view) {
        final MedialetsAdaptor adaptor = mAdaptor.get();
        if (adaptor != null) {
            // Marks the banner for dismissal in stop(), once an ad has actually been shown.
            adaptor.mShouldBeDestroyed = true;
            adaptor.getAdaptorListener().didLoad("medialets", false);
        } else {
            MedialetsAdaptor.LOG.logDebug(LOG_TAG, "Medialets adaptor was collected by GC.");
        }
    }

    /** Only logs the event. */
    @Override
    public void onFinishedLoadingView(AdView view) {
        MedialetsAdaptor.LOG.logDebug(LOG_TAG, "onFinishedLoadingView");
    }

    /** Called when Medialets has no ads available. */
    @Override
    public void onNoAdsAvailable(AdView view) {
        final MedialetsAdaptor adaptor = mAdaptor.get();
        if (adaptor != null) {
            // mShouldBeDestroyed is left unchanged here, so stop() keeps the banner after a failed
            // load.
            adaptor.getAdaptorListener().failedToLoad("medialets", false, "No ads available");
        } else {
            MedialetsAdaptor.LOG.logDebug(LOG_TAG, "Medialets adaptor was collected by GC.");
    	}
    }

}

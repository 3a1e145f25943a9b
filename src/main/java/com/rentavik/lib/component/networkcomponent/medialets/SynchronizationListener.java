/*
 * Receives AdManager sync callbacks for the Medialets adaptor. It holds the adaptor, the current
 * banner and its lifecycle adaptor through weak references, so being registered with AdManager
 * does not keep them reachable. Sync start and failure are only logged; on completion the banner
 * is prepared, but only when all three references are still reachable. setBannerView and
 * setLifecycleAdaptor must have been called before the first onSyncComplete, because that method
 * reads both references without null checks; MedialetsAdaptor sets them before registering the
 * listener.
 */
package com.rentavik.lib.component.networkcomponent.medialets;

import com.medialets.advertising.AdManager.SyncListener;
import com.medialets.advertising.BannerAdView;

import java.lang.ref.WeakReference;

/**
 * It is used to handle synchronization events from Medialets SDK. 
 */
class SynchronizationListener implements SyncListener {

    private static final String LOG_TAG = "MedialetsSynchronizationListener";
    /**
     * Replaced on each new ad so that completion always targets the newest banner.
     */
    private WeakReference<BannerAdView> mBannerView;
    private WeakReference<MedialetsLifecycleAdaptor> mLifecycleAdaptor;
    private final WeakReference<MedialetsAdaptor> mAdaptor;

    /**
     * @param adaptor the {@link MedialetsAdaptor} to notify, held weakly
     */
    SynchronizationListener(MedialetsAdaptor adaptor) {
        // A weak reference lets the adaptor be collected even while AdManager still holds this
        // listener.
        mAdaptor = new WeakReference<MedialetsAdaptor>(adaptor);
    }

    /**
     * Indicates that has started cache refresh.
     */
    @Override
    public void onSyncStarted() {
        final MedialetsAdaptor adaptor = mAdaptor.get();
        if (adaptor != null) {
            MedialetsAdaptor.LOG.logDebug(adaptor.mTag, "onSyncStarted");
        } else {
            MedialetsAdaptor.LOG.logDebug(LOG_TAG, "Medialets adaptor was collected by GC.");
        }
    }

    /**
     * Indicates that refresh has been finished with errors.
     * @param code failure code
     */
    @Override
    public void onSyncFailed(int code) {
        final MedialetsAdaptor adaptor = mAdaptor.get();
        if (adaptor != null) {
            MedialetsAdaptor.LOG.logDebug(adaptor.mTag, "onSyncFailed");
        } else {
            MedialetsAdaptor.LOG.logDebug(LOG_TAG, "Medialets adaptor was collected by GC.");
        }
    }

    /**
     * Indicates that refresh has been finished successfully. 
     */
    @Override
    public void onSyncComplete() {
        final MedialetsAdaptor adaptor = mAdaptor.get();
        final BannerAdView view = mBannerView.get();
        final MedialetsLifecycleAdaptor lifecycle = mLifecycleAdaptor.get();
        // All three must still be reachable; if any has been collected, the banner is not prepared
        // and only a debug line is written.
        if (adaptor != null && view != null && lifecycle != null) {
            MedialetsAdaptor.LOG.logDebug(adaptor.mTag, "onSyncComplete");

            // Preparing the banner only after the cache sync completes means it loads from
            // refreshed content.
            view.prepare();
        } else {
            // The same message is logged whichever of the three references was cleared.
            MedialetsAdaptor.LOG.logDebug(LOG_TAG, "Medialets adaptor was collected by GC.");
        }
    }

    /**
     * Called from MedialetsAdaptor.setSyncListener for every new ad, replacing the previous
     * reference.
     */
    final void setLifecycleAdaptor(MedialetsLifecycleAdaptor lifecycleAdaptor) {
        mLifecycleAdaptor = new WeakReference<MedialetsLifecycleAdaptor>(lifecycleAdaptor);
    }

    final void setBannerView(BannerAdView banner) {
        mBannerView = new WeakReference<BannerAdView>(banner);        
    }

}

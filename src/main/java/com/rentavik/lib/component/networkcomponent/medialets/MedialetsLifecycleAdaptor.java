package com.rentavik.lib.component.networkcomponent.medialets;

import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdaptor;
import com.medialets.advertising.AdView;
import com.medialets.advertising.AdView.AdListener;

/**
 * 
 * This is lifecycle adaptor which is used to forwarding Medialets ads
 * lifecycle to Rentavik ad event listener.
 */
final class MedialetsLifecycleAdaptor extends
        AbstractLifecycleAdaptor<AdView> implements AdListener {
    
    /**
     * Receives the forwarded callbacks; MedialetsAdaptor passes a MedialetsListener here.
     */
    private final AdListener mListener;
    
    
    /**
     * @param listener it  is an {@link AdListener}, wich invokations should be redirected
     * @param viewId ads view id
     */
    MedialetsLifecycleAdaptor(AdListener listener, String viewId) {
        super (viewId + " MedialetsLifecycleAdaptor");
        mListener = listener;
    }

    /**
     * Reached through the base class when a load fails; it reports "no ads" to the wrapped
     * listener.
     */
    @Override
    protected final void invokeFailImpl(AdView view, Object... args) {
        mListener.onNoAdsAvailable(view);
    }

    @Override
    protected final void invokeSuccessImpl(AdView view, Object... args) {
        mListener.onAdVisible(view);
    }

    /**
     * Visible and no-ads events go through the base class success() and fail() rather than
     * straight to the listener. The other two callbacks are forwarded directly.
     */
    @Override
    public final void onAdVisible(AdView view) {
        success(view);
    }

    @Override
    public final void onFinishedLoadingView(AdView view) {
        mListener.onFinishedLoadingView(view);
    }
    @Override
    public final void onInterstitialDismissed(AdView view) {
        mListener.onInterstitialDismissed(view);
    }
    @Override
    public final void onNoAdsAvailable(AdView view) {
        fail(view);
    }
    
    
}

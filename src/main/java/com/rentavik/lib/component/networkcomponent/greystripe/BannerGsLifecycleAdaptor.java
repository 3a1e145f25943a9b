package com.rentavik.lib.component.networkcomponent.greystripe;

import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdaptor;
import com.greystripe.android.sdk.BannerListener;
import com.greystripe.android.sdk.BannerView;

/**
 * BannerListener wrapper which routes Greystripe callbacks through the lifecycle success/fail reporting.
 */
final class BannerGsLifecycleAdaptor extends AbstractLifecycleAdaptor<BannerView> implements BannerListener
{
    /**
     * Callback instance
     */
    private final BannerListener mListener;
    
    
    /**
     * Greystripe callback
     */
    BannerGsLifecycleAdaptor(final BannerListener listener, final String tag)
    {
        // The tag suffix marks log output from this wrapper within the tagged component.
        super(tag + " BannerGsLifecycleAdaptor");
        mListener = listener;
    }
    
    /**
     * Takes callback from Greystripe  
     */
    @Override
    public final void onFailedToReceiveAd(final BannerView view)
    {
        // Failure goes through the base class's fail reporting; the wrapped listener is reached
        // from invokeFailImpl, not from here.
        fail(view);
    }

    /**
     * Takes callback from Greystripe
     */
    @Override
    public final void onReceivedAd(final BannerView view)
    {
        // Success goes through the base class's success reporting; the wrapped listener is reached
        // from invokeSuccessImpl.
        success(view);
    }

    /**
     * Forwards the failure to the wrapped listener
     */
    @Override
    protected final void invokeFailImpl(final BannerView view, final Object...args)
    {
        mListener.onFailedToReceiveAd(view);
    }

    /**
     * Forwards the success to the wrapped listener
     */
    @Override
    protected final void invokeSuccessImpl(final BannerView view, final Object...args)
    {
        mListener.onReceivedAd(view);
    }
    
}

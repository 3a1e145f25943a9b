/*
 * Turns the lifecycle base's success and fail reports for a Greystripe interstitial into
 * IRentavikAdaptorListener load callbacks. The data type is Void, so both reports carry no
 * payload; GsInterstitialFetcher calls success(null) or fail(null) after it polls for a ready ad.
 */
package com.rentavik.lib.component.networkcomponent.greystripe;

import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdaptor;

/**
 * Greystripe interstitial wrapper
 */
final class InterstitalGsLifecycleAdaptor extends AbstractLifecycleAdaptor<Void> {

    /**
     * Original callback
     */
    private final IRentavikAdaptorListener mListener;

    /**
     * Default constructor
     */
    InterstitalGsLifecycleAdaptor(final IRentavikAdaptorListener listener, final String tag) {
        super(tag + " GrayInterstitalLifecycleAdaptor");
        mListener = listener;
    }

    /**
     * Dumb indirection
     */
    @Override
    protected final void invokeSuccessImpl(final Void data, final Object... args) {
        // Every report names the network "greystripe" and passes true for the interstitial flag.
        mListener.didLoad("greystripe", true);
    }

    /**
     * Dumb indirection
     */
    @Override
    protected final void invokeFailImpl(final Void data, final Object... args) {
        mListener.failedToLoad("greystripe", true, "Not ready yet.");
    }

}

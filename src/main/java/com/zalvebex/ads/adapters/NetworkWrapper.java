/*
 * Subclasses wrap one ad network's SDK: they implement init, loadAd and displayAd, and call the
 * protected on… methods as their SDK reports events. Each of those methods forwards to the
 * AdAdapter given through setAdapter. Until setAdapter is called with a non-null adapter, every
 * event is dropped silently, so it must be called before the first load.
 */
package com.zalvebex.ads.adapters;

import android.app.Activity;

import com.zalvebex.ads.AdAdapter;
import com.zalvebex.ads.AdDisplayError;
import com.zalvebex.ads.model.AdapterLoadError;

import java.util.HashMap;

/**
 * Base of the wrappers around each ad network's SDK. A wrapper loads and shows one ad and reports
 * back through the callbacks below to its adapter.
 */
public abstract class NetworkWrapper {
    /**
     * Receives every forwarded event; while it is null, all callbacks are ignored.
     */
    private AdAdapter mAdapter;

    public void setAdapter(AdAdapter adapter) {
        mAdapter = adapter;
    }

    public abstract void init();

    public abstract String getName();

    public abstract boolean isAdAvailable();

    public abstract void loadAd(Activity activity, HashMap<String, String> configuration);

    public abstract void displayAd();

    protected void onAdLoaded() {
        if (mAdapter != null) mAdapter.onAdLoaded();
    }

    protected void onAdFailedToLoad(AdapterLoadError error) {
        if (mAdapter != null) mAdapter.onAdFailedToLoad(error);
    }

    protected void onAdDisplayed() {
        if (mAdapter != null) mAdapter.onAdDisplayed();
    }

    /**
     * No reason from the SDK is passed on; every display failure reaches the adapter as
     * AdDisplayError.ProviderError.
     */
    protected void onAdFailedToDisplay() {
        if (mAdapter != null) mAdapter.onAdFailedToDisplay(AdDisplayError.ProviderError);
    }

    protected void onAdClicked() {
        if (mAdapter != null) mAdapter.onAdClicked();
    }

    protected void onAdCompleted() {
        if (mAdapter != null) mAdapter.onAdCompleted();
    }

    protected void onRewardedVideoCompleted() {
        if (mAdapter != null) mAdapter.onRewardedVideoCompleted();
    }

    protected void onAdClosed() {
        if (mAdapter != null) mAdapter.onAdClosed();
    }
}

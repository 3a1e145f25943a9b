/*
 * Holds the ad adapters keyed by ID, which are built from configs through a factory, and resolves
 * an ad zone's waterfall of provider IDs into adapters. Each added adapter reports expiry back to
 * this collection. The collection then forwards just the adapter's ID to the optional listener.
 * Lookups skip IDs that have no adapter, so a waterfall may name providers that were never
 * created.
 */
package com.zalvebex.ads;

import android.annotation.SuppressLint;

import com.zalvebex.ads.util.AdAdapterFactory;
import com.zalvebex.data.AdAdapterConfig;
import com.zalvebex.data.AdAdapterParameters;
import com.zalvebex.data.AdZone;

import java.util.ArrayList;
import java.util.HashMap;

public class AdAdapterCollection implements AdAdapter.ExpiryListener {

    /**
     * One adapter per ID. Adding an adapter whose ID is already present replaces the earlier one.
     */
    private final HashMap<Integer, AdAdapter> mAdAdapters = new HashMap<Integer, AdAdapter>();
    private final AdAdapterFactory mAdAdapterFactory;
    Listener mListener;

    @SuppressLint("UseSparseArrays")
    public AdAdapterCollection(AdAdapterFactory adAdapterFactory) {
        mAdAdapterFactory = adAdapterFactory;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void addAdAdapter(AdAdapter adapter) {
        // The expiry listener is attached before the adapter is stored, so expiry reports from the
        // stored adapter reach this collection.
        adapter.setExpiryListener(this);
        mAdAdapters.put(adapter.getID(), adapter);
    }

    public void createAdAdapters(AdAdapterConfig[] configs) {
        for (AdAdapterConfig config : configs) {
            AdAdapter adAdapter = mAdAdapterFactory.createAdAdapter(config);
            // A null from the factory, for a config it cannot turn into an adapter, is skipped
            // without any error.
            if (adAdapter != null)
                addAdAdapter(adAdapter);
        }
    }

    public AdAdapter get(int id) {
        return mAdAdapters.get(id);
    }

    public HashMap<Integer, AdAdapter> getAll() {
        // Returns the backing map itself, so a caller that modifies it changes this collection.
        return mAdAdapters;
    }

    public AdAdapter[] getAdaptersForZone(AdZone zone) {
        // The result keeps waterfall order and leaves out IDs with no adapter. For example,
        // waterfall [3, 1, 2] with no adapter 1 gives adapters 3 and 2.
        int[] ids = zone.waterfall.getOrderedProviders();
        ArrayList<AdAdapter> adAdapterArrayList = new ArrayList<AdAdapter>();
        for (int id : ids) {
            AdAdapter adapter = get(id);
            if (adapter != null) adAdapterArrayList.add(adapter);
        }
        return adAdapterArrayList.toArray(new AdAdapter[adAdapterArrayList.size()]);
    }

    public AdAdapter getTopAvailableAdapterForZone(AdZone zone) {
        int[] ids = zone.waterfall.getOrderedProviders();
        AdAdapter topAdapter;
        for (int id : ids) {
            topAdapter = get(id);
            // The first adapter in waterfall order with an ad ready wins. For waterfall [3, 1, 2],
            // where 3 is absent and 1 has no ad, adapter 2 is returned if it has one.
            if (topAdapter != null && topAdapter.isAdAvailable(zone)) return topAdapter;
        }
        return null; // No adapter in the waterfall has an ad available
    }

    public void updateAdAdapterParameters(AdAdapterParameters[] adapterParametersArray) {
        for (AdAdapterParameters adapterParameters : adapterParametersArray) {
            AdAdapter adapter = get(adapterParameters.id);
            // Parameters for an unknown adapter ID are ignored.
            if (adapter != null) adapter.updateParameters(adapterParameters);
        }
    }

    public int[] getAdapterIdsRequiringContent() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (AdAdapter adapter : mAdAdapters.values()) {
            // Iterates HashMap values, so the order of the returned IDs is unspecified.
            if (adapter.fuseAdNeedsNewParameters()) ids.add(adapter.getID());
        }
        int[] ret = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++)
            ret[i] = ids.get(i);
        return ret;
    }

    @Override
    public void onContentExpired(AdAdapter adapter) {
        // Expiry is dropped when no listener is set.
        if (mListener != null) mListener.onContentExpired(adapter.getID());
    }

    public interface Listener {
        void onContentExpired(int adapterId);
    }

    public static class UnavailableAdAdapterException extends Exception {
        public UnavailableAdAdapterException(String detailMessage) {
            super(detailMessage);
        }
    }
}

package com.zalvebex;

import com.zalvebex.ads.AdAdapter;
import com.zalvebex.ads.AdAdapterCollection;
import com.zalvebex.ads.AdZoneCollection;
import com.zalvebex.ads.loading.LoadReason;
import com.zalvebex.log.FuseLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONStringer;

/**
 * Exposes ad adapter and ad zone state to a debug server that is loaded only if its class is on
 * the classpath.
 */
public class FuseDebug {

    private static final String TAG = "FuseDebug";

    private boolean mSessionStarted = false;
    private final AdAdapterCollection mAdAdapterCollection;
    private final AdZoneCollection mAdZoneCollection;

    // the last created FuseDebug, and the debug server if one was found
    private static Object instance;
    private Object fuseServerInstance = null;

    /**
     * Creates the debug helper and runs the debug server if its class is present.
     * @param adAdapterCollection
     * @param adZoneCollection
     */
    public FuseDebug(AdAdapterCollection adAdapterCollection, AdZoneCollection adZoneCollection) {
        // Assigned before the reflection below, so a debug server created in this same call can
        // already reach this object through __("_").
        instance = this;

        mAdAdapterCollection = adAdapterCollection;
        mAdZoneCollection = adZoneCollection;

        // if found, instantiate the server class and run it.
        try {
            // A missing class is the normal case and is only logged at verbose level. All other
            // failures are logged as errors, and construction still completes in every case.
            final Class<?> fuseServerClass = Class.forName("com.zalvebex.debug.fusesdk.FuseServer");
            final Constructor<?> serverConstructor = fuseServerClass.getConstructor(FuseDebug.class);
            final Method runMethod = fuseServerClass.getMethod("run");

            fuseServerInstance = serverConstructor.newInstance(this);
            // run() is invoked synchronously on the constructing thread. Anything it throws
            // arrives wrapped in InvocationTargetException and is only logged.
            runMethod.invoke(fuseServerInstance);

            FuseLog.v(TAG, "Debug server found and initialized.");
        } catch (final java.lang.ClassNotFoundException e) {
            FuseLog.v(TAG, "No debug class found. We are likely in production.");
        } catch (final java.lang.InstantiationException e) {
            FuseLog.e(TAG, "InstantiationException: Couldn't instantiate debug class.", e);
        } catch (final java.lang.IllegalAccessException e) {
            FuseLog.e(TAG, "IllegalAccessException: Couldn't access debug class constructor or run() method.", e);
        } catch (final java.lang.NoSuchMethodException e) {
            FuseLog.e(TAG, "NoSuchMethodException: Couldn't find run() method in the debug class.", e);
        } catch (final InvocationTargetException e) {
            FuseLog.e(TAG, "InvocationTargetException: Invoking run() method in the debug class threw an exception.", e);
        } catch (final Exception e) {
            FuseLog.e(TAG, "Unexpected exception while instantiating debug functionality.", e);
        }
    }

    /**
     * Returns the current instance only for the exact key "_", and null for anything else,
     * including null.
     */
    static public Object __(String instanceName) {
        return "_".equals(instanceName) ? instance : null;
    }

    /**
     * Return all the ad providers
     * @return Map<Integer, String> providers - provider id mapped to provider name
     */
    public Map<Integer, String> getProviders() {
        HashMap<Integer, AdAdapter> adapters = mAdAdapterCollection.getAll();
        // Builds a new id-to-name map, so callers do not get the adapter collection's own map.
        Map<Integer, String> providers = new HashMap<Integer, String>(adapters.size());

        // create a Map from the providers list
        for(Integer id : adapters.keySet()) {
            AdAdapter adapter = adapters.get(id);
            providers.put(id, adapter.getName());
        }

        return providers;
    }

    /**
     * This method tells whether a session has started
     *
     * @return boolean has session started or not
     */
    public boolean hasSessionStarted() {
        return mSessionStarted;
    }

    /**
     * @return String[] a list of keys with the names of all the adzones loaded
     */
    public String[] getAdZones() {
        // Returns the zone names as a new array. Its order follows the collection's key set.
        return mAdZoneCollection.getAll().keySet().toArray(new String[0]);
    }

    /**
     * @param adZone the name of the adZone whose waterfall you want
     * @return int[] the ordered array of ad provider id's
     */
    public int[] getWaterfall(String adZone) {
        return mAdZoneCollection.get(adZone).waterfall.getOrderedProviders();
    }

    /**
     * This method returns JSON with all the ad providers for an ad zone and their properties and parameters
     *
     * @param adZone name of the ad zone from which to get the providers
     * @return ad provider properties as a string
     */
    public String getProvidersInWaterfall(String adZone) {
        HashMap<Integer, AdAdapter> adapters = mAdAdapterCollection.getAll();
        // Any exception while building, such as a waterfall id with no adapter or a missing
        // parameter key, discards the partial output and returns "{}".
        String response = "{}";
        try {
            JSONStringer p = new JSONStringer()
                    .object()
                    .key(adZone)
                    .array()
            ;

            // Entries are written in waterfall order, so the JSON array keeps the provider
            // priority.
            int [] providers = mAdZoneCollection.get(adZone).waterfall.getOrderedProviders();
            for(int pid : providers) {
                AdAdapter adapter = adapters.get(pid);
                HashMap<String, String> params = adapter.getParameters();

                p.object();
                p.key("id").value(adapter.getID());
                p.key("name").value(adapter.getName());
                p.key("sdkVersion").value("1.2.3.4");
                p.key("adapterVersion").value("7.8.9.0");
                p.key("isAvailable").value(adapter.isAdAvailable(mAdZoneCollection.get(adZone)));
                // A flag is true only when its parameter string is exactly "1".
                p.key("shouldPreload").value(params.get("shouldPreload").equals("1"));
                p.key("shouldValidateSchema").value(params.get("shouldValidateSchema").equals("1"));
                p.key("isMraid").value(params.get("mraid").equals("1"));
                p.key("isRewarded").value(params.get("isRewarded").equals("1"));
                p.key("isVast").value(params.get("vast").equals("1"));
                p.key("isVideo").value(params.get("isVideo").equals("1"));
                p.key("timeout").value(params.get("timeout"));
                p.key("otherLoadingTimeout").value(adapter.getTimeoutForLoadReason(LoadReason.Other));
                p.key("preloadAdTimeout").value(adapter.getTimeoutForLoadReason(LoadReason.Preload));
                p.key("rewardTimer").value(params.get("rewardTimer"));
                p.key("showAdTimeout").value(adapter.getTimeoutForLoadReason(LoadReason.Show));
                p.endObject();
            }
            p.endArray().endObject();
            response = p.toString();
        } catch(Exception e) {
            // just eat it
        }

        return response;
    }

    /**
     * Nothing in this class ever clears the flag once it is set.
     */
    public void setSessionStarted() {
        mSessionStarted = true;
    }
}

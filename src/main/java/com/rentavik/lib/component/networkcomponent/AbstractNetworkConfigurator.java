package com.rentavik.lib.component.networkcomponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a network's parameters and configures its ad objects. Targeting the app sets through
 * setClientTargeting reaches the network when the parameters carry allowClientTargeting=true.
 *
 * @param <T> the network's ad object
 */
public abstract class AbstractNetworkConfigurator<T> {
    public static final String ALLOW_CLIENT_TARGETING = "allowClientTargeting";

    private static final Map<String, String> sClientTargeting = new HashMap<String, String>();

    public static synchronized void setClientTargeting(Map<String, String> targeting) {
        sClientTargeting.clear();
        if (targeting != null) {
            sClientTargeting.putAll(targeting);
        }
    }

    public abstract void configure(T toConfig);

    public abstract void initConfigurator(Map<String, ?> parameters);

    protected abstract void applyClientTargetingParamsToNetwork(Map<String, String> params);

    protected void applyClientTargetingIfAllowed(Map<String, ?> parameters) {
        Object allowed = parameters.get(ALLOW_CLIENT_TARGETING);
        if (allowed != null && Boolean.parseBoolean(allowed.toString())) {
            Map<String, String> copy;
            synchronized (AbstractNetworkConfigurator.class) {
                copy = new HashMap<String, String>(sClientTargeting);
            }
            applyClientTargetingParamsToNetwork(copy);
        }
    }
}

// Stand-in for the iVdopia (VDO) ad network SDK's PropertyList (ad service; not rebuilt): no server configuration is ever received.
package com.elmelia.client.android;

import java.util.HashMap;

class PropertyList {
    private static final HashMap<String, Object> properties = new HashMap<String, Object>();

    static HashMap<String, Object> getHashConfiguration(String key) {
        return null;
    }

    static synchronized Object getConfiguration(String key) {
        return properties.get(key);
    }

    static Object getConfigurationObject(String key) {
        return null;
    }

    static synchronized void setPropertyValueForKey(String key, String value) {
        properties.put(key, value);
    }
}

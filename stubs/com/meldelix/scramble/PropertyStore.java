// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

import com.helpshift.campaigns.models.PropertyValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The device properties of each device id, by property key.
 */
public class PropertyStore {
    private final Map<String, HashMap<String, PropertyValue>> devices = new HashMap<String, HashMap<String, PropertyValue>>();

    public synchronized void addDevice(String deviceId) {
        if (!devices.containsKey(deviceId)) {
            devices.put(deviceId, new HashMap<String, PropertyValue>());
        }
    }

    public synchronized HashMap<String, PropertyValue> getProperties(String deviceId) {
        HashMap<String, PropertyValue> properties = devices.get(deviceId);
        return properties == null ? null : new HashMap<String, PropertyValue>(properties);
    }

    public synchronized PropertyValue getProperty(String key, String deviceId) {
        HashMap<String, PropertyValue> properties = devices.get(deviceId);
        return properties == null ? null : properties.get(key);
    }

    public synchronized void setProperty(String key, PropertyValue value, String deviceId) {
        addDevice(deviceId);
        devices.get(deviceId).put(key, value);
    }
}

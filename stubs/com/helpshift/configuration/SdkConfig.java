// Stand-in for the Helpshift support SDK configuration store (observable key/value settings; not rebuilt).
package com.helpshift.configuration;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class SdkConfig extends Observable {
    private final Map<String, Object> values = new HashMap<String, Object>();
    public Boolean inboxEnabled;

    public synchronized void put(String key, Object value) {
        values.put(key, value);
        setChanged();
        notifyObservers(key);
    }

    public synchronized boolean getBoolean(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    public synchronized String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : value.toString();
    }

    public void setReviewed(boolean reviewed) {
        put("reviewed", reviewed);
    }
}

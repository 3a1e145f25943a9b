// Stand-in for the Helpshift support SDK app config (its settings map, stored device id and display settings).
package com.helpshift;

import java.util.HashMap;
import java.util.Map;

public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    public final Map<String, Object> settings = new HashMap<String, Object>();
    public final Storage storage = new Storage();
    public final Config config = new Config();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** The stored device id (that the synced device properties changed is not kept). */
    public static class Storage {
        private String deviceId;

        public synchronized String getDeviceId() {
            return deviceId;
        }

        public synchronized void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setPropertiesChanged(Boolean propertiesChanged) {
        }
    }

    /** Display settings of the support screens. */
    public static class Config {
        public boolean animationsDisabled;
    }
}

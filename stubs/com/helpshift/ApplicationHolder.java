// Stand-in for the Helpshift support SDK application holder (its key/value store and the SDK session handle).
package com.helpshift;

import java.util.HashMap;
import java.util.Map;

public final class ApplicationHolder {
    private static final ApplicationHolder INSTANCE = new ApplicationHolder();
    private static final Sdk SDK = new Sdk();
    private final Store store = new Store();

    public static ApplicationHolder get() {
        return INSTANCE;
    }

    public static Sdk getSdk() {
        return SDK;
    }

    public Store getStore() {
        return store;
    }

    /** Key/value store; "timeDelta" is the server clock offset in seconds. */
    public static class Store {
        private final Map<String, Object> values = new HashMap<String, Object>();

        public synchronized void put(String key, Object value) {
            values.put(key, value);
        }

        public synchronized Object get(String key) {
            return values.get(key);
        }

        public synchronized double getTimeDelta() {
            Object delta = values.get("timeDelta");
            return delta instanceof Number ? ((Number) delta).doubleValue() : 0;
        }
    }

    /** The SDK's own lifecycle: initialised, resumed, synced, and its session. */
    public static class Sdk {
        public boolean initialized;
        public int resumeCount;
        public int syncCount;
        private final SessionManager sessionManager = new SessionManager();

        public void init() {
            initialized = true;
        }

        public void resume() {
            resumeCount++;
        }

        public void sync() {
            syncCount++;
        }

        public SessionManager getSessionManager() {
            return sessionManager;
        }
    }

    /** Start and end time of the current app session. */
    public static class SessionManager {
        public long startedAt;
        public long endedAt;

        public void start() {
            startedAt = System.currentTimeMillis();
            endedAt = 0;
        }

        public void end() {
            endedAt = System.currentTimeMillis();
        }
    }
}

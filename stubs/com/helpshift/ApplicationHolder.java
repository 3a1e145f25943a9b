// Stand-in for the Helpshift support SDK application holder (its key/value store, lifecycle listeners, app context, support session, analytics and the SDK session handle).
package com.helpshift;

import android.content.Context;

import com.meldelix.scramble.LifecycleListener;
import com.meldelix.scramble.SearchIndexItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApplicationHolder {
    private static final ApplicationHolder INSTANCE = new ApplicationHolder();
    private static final Sdk SDK = new Sdk();
    private final Store store = new Store();
    private final List<LifecycleListener> listeners = new ArrayList<LifecycleListener>();

    public static ApplicationHolder get() {
        return INSTANCE;
    }

    public static ApplicationHolder getInstance() {
        return INSTANCE;
    }

    /** Listeners told when the app comes to the foreground and goes to the background. */
    public synchronized void registerListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    private static Context context;
    private static final Session SESSION = new Session();
    private static final Analytics ANALYTICS = new Analytics();

    public static synchronized Context getContext() {
        return context;
    }

    public static synchronized void setContext(Context appContext) {
        context = appContext;
    }

    public static Session getSession() {
        return SESSION;
    }

    public static Analytics getAnalytics() {
        return ANALYTICS;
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
        private final SessionManager sessionManager = new SessionManager();

        public void init() {
            initialized = true;
        }

        public void resume() {
        }

        public void sync() {
        }

        public SessionManager getSessionManager() {
            return sessionManager;
        }

        private final com.helpshift.configuration.SdkConfig configStore = new com.helpshift.configuration.SdkConfig();

        /** The SDK's settings (e.g. "reviewUrl"). */
        public com.helpshift.configuration.SdkConfig getConfigStore() {
            return configStore;
        }
    }

    /** Told when the app session starts and ends (keeps nothing). */
    public static class SessionManager {
        public void start() {
        }

        public void end() {
        }
    }

    /** The support session: its screen tracker, the signed-in profile and the analytics events not yet sent. */
    public static class Session {
        private final Tracker tracker = new Tracker();
        private final SearchStore searchStore = new SearchStore();
        private UserProfile userProfile;

        public Tracker getTracker() {
            return tracker;
        }

        public synchronized UserProfile getUserProfile() {
            return userProfile;
        }

        public SearchStore getSearchStore() {
            return searchStore;
        }
    }

    /** The signed-in support user. */
    public static class UserProfile {
        public final String userId;

        public UserProfile(String userId) {
            this.userId = userId;
        }
    }

    /** Told when a support screen starts and stops (keeps nothing). */
    public static class Tracker {
        public void start() {
        }

        public void stop() {
        }
    }

    public static class SearchStore {
        private final List<SearchIndexItem> pending = new ArrayList<SearchIndexItem>();

        public synchronized List<SearchIndexItem> getPendingItems() {
            return new ArrayList<SearchIndexItem>(pending);
        }
    }

    /** The analytics serializer and clock. */
    public static class Analytics {
        private final Serializer serializer = new Serializer();
        private final Clock clock = new Clock();

        public Serializer getSerializer() {
            return serializer;
        }

        public Clock getClock() {
            return clock;
        }

        /** Support screen events (CSAT started, cancelled); not kept or sent. */
        public void logEvent(com.helpshift.analytics.AnalyticsEventType type) {
        }
    }

    public static class Serializer {
        /** The events as a JSON array of {id, t, d, ts}. */
        public String serialize(List<SearchIndexItem> items) {
            JSONArray array = new JSONArray();
            for (SearchIndexItem item : items) {
                Map<String, Object> event = new HashMap<String, Object>();
                event.put("id", item.id);
                event.put("t", String.valueOf(item.type));
                event.put("d", item.data);
                event.put("ts", item.timestamp);
                array.put(new JSONObject(event));
            }
            return array.toString();
        }
    }

    /** The server clock's offset from the device clock, in seconds (the store's "timeDelta"). */
    public static class Clock {
        public float now() {
            return (float) INSTANCE.store.getTimeDelta();
        }
    }
}

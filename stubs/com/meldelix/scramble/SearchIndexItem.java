// Stand-in for the Helpshift support SDK's analytics event (id, type, data and time in seconds).
package com.meldelix.scramble;

import com.helpshift.analytics.AnalyticsEventType;

import java.util.Map;

public class SearchIndexItem {
    public final String id;
    public final AnalyticsEventType type;
    public final Map<String, Object> data;
    public final String timestamp;

    public SearchIndexItem(String id, AnalyticsEventType type, Map<String, Object> data, String timestamp) {
        this.id = id;
        this.type = type;
        this.data = data;
        this.timestamp = timestamp;
    }
}

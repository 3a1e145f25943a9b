// Stand-in for the Helpshift support SDK analytics event queue (keeps pushed events; not sent anywhere).
package com.helpshift.common.domain;

import com.helpshift.analytics.AnalyticsEventType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnalyticsEvents {
    public final List<Object[]> events = new ArrayList<Object[]>();

    public synchronized void pushEvent(AnalyticsEventType type, Map<String, Object> data) {
        events.add(new Object[] {type, data});
    }
}

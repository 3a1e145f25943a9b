// Stand-in for the Helpshift support SDK campaign event tracker (keeps each event: type code, campaign id, goal flag; not sent).
package com.helpshift.campaigns.managers;

import java.util.ArrayList;
import java.util.List;

public class EventTracker {
    public final List<Object[]> events = new ArrayList<Object[]>();

    public synchronized void trackEvent(Integer type, String campaignId, Boolean goalCompletion) {
        events.add(new Object[] {type, campaignId, goalCompletion});
    }
}

// Stand-in for the Helpshift support SDK campaign event tracker (campaign events are neither kept nor sent).
package com.helpshift.campaigns.managers;

public class EventTracker {
    public void trackEvent(Integer type, String campaignId, Boolean goalCompletion) {
    }
}

/*
 * Records what happened during one ad display as an ordered list of named, timestamped events,
 * together with the offer and adapter involved. Queries find events by name. An index picks the
 * nth event with a given name, and the didShow, didComplete and other checks combine the presence
 * or absence of particular event names. Equality and hashing use only the event list.
 */
package com.zalvebex.ads;

import com.zalvebex.data.Offer;

import java.util.ArrayList;
import java.util.Collections;

/**
 * @hide
 */
public class AdDisplayOutcome {
    private final long startTime;
    public final ArrayList<Event> events;
    private final AdAdapter adAdapter;
    private final Offer offer;

    /**
     * For outcomes with no offer or adapter, such as a display that fails before any adapter is
     * chosen.
     */
    public AdDisplayOutcome(long startTime, Event... events) {
        this(startTime, null, null, events);
    }

    public AdDisplayOutcome(long startTime, Offer offer, AdAdapter adAdapter, Event... events) {
        ArrayList<Event> eventsArrayList = new ArrayList<Event>();
        // Copies the varargs into a new list, so later changes to the passed array do not affect
        // this outcome.
        Collections.addAll(eventsArrayList, events);
        this.events = eventsArrayList;
        this.adAdapter = adAdapter;
        this.offer = offer;
        this.startTime = startTime;
    }

    public AdDisplayOutcome(long startTime, Offer offer, AdAdapter adapter, ArrayList<Event> events) {
        this.adAdapter = adapter;
        // Stores the given list itself, so events added to it later by the caller appear in this
        // outcome.
        this.events = events;
        this.offer = offer;
        this.startTime = startTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdDisplayOutcome adDisplayOutcome = (AdDisplayOutcome) o;

        // Start time, offer and adapter are not compared, so two outcomes with the same events are
        // equal. hashCode matches this.
        return events.equals(adDisplayOutcome.events);
    }

    @Override
    public String toString() {
        StringBuffer b = new StringBuffer("AdDisplayOutcome{");
        b.append("events=[");
        for (Event event : events) {
            b.append("\t").append(event.toString()).append(",\n");
        }
        b.append("]}");
        return b.toString();
    }

    private Event findEvent(String eventName) {
        return findEvent(eventName, 0);
    }

    /**
     * index is zero-based among events with that name, and null is returned if there are fewer
     * than index + 1. Example: for events a, b, a, findEvent("a", 1) returns the second a.
     */
    private Event findEvent(String eventName, int index) {
        int counter = 0;
        for (Event e : events) {
            if (!e.event.equals(eventName)) continue;
            if (counter == index) return e;
            else counter++;
        }
        return null;
    }

    public Long getEventTimestamp(String eventName) {
        return getEventTimestamp(eventName, 0);
    }

    public Long getEventTimestamp(String eventName, int index) {
        Event e = findEvent(eventName, index);
        // The float time is cast to long, dropping any fraction. For example, 12.7 becomes 12.
        return e == null ? null : (long) e.time;
    }

    public int getEventCount(String eventName) {
        int count = 0;
        for (Event event : events) {
            if (event.event.equals(eventName)) count++;
        }
        return count;
    }

    public int getEventContext(String eventName, int index) {
        Event e = findEvent(eventName, index);
        // Returns -1 both when the event is absent and when it carries no context.
        if (e != null && e.context != null) return e.context;
        return -1;
    }

    public AdDisplayError getDisplayError() {
        // Only the first failure event is consulted.
        Event failedEvent = findEvent("ad_failed_to_display");
        if (failedEvent != null) return failedEvent.error;
        return null;
    }

    private boolean hasEvent(String eventName) {
        return findEvent(eventName) != null;
    }

    @Override
    public int hashCode() {
        return events.hashCode();
    }

    public boolean didShowAd() {
        // True for an outcome with no events at all, since it is defined only by the absence of
        // failure and pre-roll rejection.
        return !hasEvent("ad_failed_to_display") && !hasEvent("preroll_rejected");
    }

    public boolean didAbortAd() {
        return hasEvent("ad_aborted");
    }

    public boolean didEarnReward() {
        return !hasEvent("ad_failed_to_display") && hasEvent("reward_earned");
    }

    public boolean didCompleteAd() {
        // Example: [ad_skipped] gives false, [ad_skipped, ad_completed] gives true, and an empty
        // list gives true.
        return !hasEvent("ad_failed_to_display") &&
                (hasEvent("ad_completed") || !hasEvent("ad_skipped"));
    }

    public boolean didClickAd() {
        return hasEvent("ad_clicked");
    }


    public Integer getAdapterId() {
        return adAdapter == null ? null : adAdapter.getID();
    }

    public Integer getAdapterMediaType() {
        return adAdapter == null ? null : adAdapter.getMediaType();
    }

    public Integer getAssetId() {
        // Reads the same campaign ID as getCampaignId.
        return adAdapter != null ? adAdapter.getCampaignId() : null;
    }

    Integer getCampaignId() {
        return adAdapter != null ? adAdapter.getCampaignId() : null;
    }

    public AdDisplayError getError() {
        Event e = findEvent("ad_failed_to_display");
        return e == null ? null : e.error;
    }

    public Offer getOffer() {
        return offer;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean wasVideoAd() {
        return adAdapter.isVideo();
    }

    public static class Event {
        public Event(float time, String event) {
            this(time, event, null, null);
        }

        public Event(float time, String event, AdDisplayError error) {
            this(time, event, error, null);
        }

        public Event(float time, String event, AdDisplayError error, Integer context) {
            this.time = time;
            this.event = event;
            this.error = error;
            this.context = context;
        }

        public final float time;
        public final String event;
        public final AdDisplayError error;
        public final Integer context;

        @Override
        public String toString() {
            final StringBuffer b = new StringBuffer("Event{");
            // Error and context are left out of the text.
            b.append("time=").append(time);
            b.append(", event='").append(event).append('\'');
            b.append('}');
            return b.toString();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Event event1 = (Event) o;
            // Events with the same time and name are equal even if their error or context differ.
            if (Float.compare(event1.time, time) != 0) return false;
            return event.equals(event1.event);
        }

        @Override
        public int hashCode() {
            // -0.0f equals +0.0f under !=, so both zeros hash to 0. Equals still tells them apart
            // through Float.compare, which keeps equal events hashing alike.
            int result = (time != +0.0f ? Float.floatToIntBits(time) : 0);
            result = 31 * result + event.hashCode();
            return result;
        }
    }


}

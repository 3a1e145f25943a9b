package com.meldelix.scramble;

/**
 * One analytics event described by its fields; send hands it to Analytics.
 */
public class TrackingEvent {
    private final EventType type;
    public String page;
    public String section;
    public String link;
    public String gameLogic;
    /** What happened, sent after the four names; none when unset. */
    public String kind;

    public TrackingEvent(EventType type) {
        this.type = type;
    }

    public void send() {
        if (type == EventType.Count) {
            Analytics.getInstance().trackCount(page, section, link, gameLogic, kind, "1");
        }
    }
}

package com.meldelix.scramble;

/**
 * Kinds of TrackingEvent.
 */
public enum EventType {
    Count
}

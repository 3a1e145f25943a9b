package com.meldelix.scramble.events;

/** Posted when the fast play event data has been refreshed. */
public class FastPlayEventDataUpdatedEvent {
}

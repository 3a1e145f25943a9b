package com.meldelix.scramble.events;

/** Posted when the end-of-session variants have been fetched. */
public class EOSVariantsUpdatedEvent {
}

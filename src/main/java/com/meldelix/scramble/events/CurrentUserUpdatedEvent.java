package com.meldelix.scramble.events;

/** Posted when the current user's data (name, picture, stats) has changed. */
public class CurrentUserUpdatedEvent {
}

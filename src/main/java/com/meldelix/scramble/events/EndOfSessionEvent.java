package com.meldelix.scramble.events;

/** Posted when the app ends a play session (the end-of-session screen may show). */
public class EndOfSessionEvent {
}

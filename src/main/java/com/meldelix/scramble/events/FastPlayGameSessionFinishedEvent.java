package com.meldelix.scramble.events;

/** Posted when a fast play game session has finished. */
public class FastPlayGameSessionFinishedEvent {
}

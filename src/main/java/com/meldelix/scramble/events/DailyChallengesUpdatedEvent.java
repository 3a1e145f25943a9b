package com.meldelix.scramble.events;

/** Posted when the daily challenges have been fetched or changed. */
public class DailyChallengesUpdatedEvent {
}

package com.meldelix.scramble.events;

/** Posted when the list of players playing now has been refreshed. */
public class PlayingNowRefreshedEvent {
}

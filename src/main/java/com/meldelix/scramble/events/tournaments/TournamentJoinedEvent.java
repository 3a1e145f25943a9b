package com.meldelix.scramble.events.tournaments;

/** Posted once the current user has joined the tournament. */
public class TournamentJoinedEvent {
}

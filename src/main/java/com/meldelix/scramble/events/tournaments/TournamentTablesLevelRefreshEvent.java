package com.meldelix.scramble.events.tournaments;

/** Posted when the tournament tables of a level should be reloaded. */
public class TournamentTablesLevelRefreshEvent {
}

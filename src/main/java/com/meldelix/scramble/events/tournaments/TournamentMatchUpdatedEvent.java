package com.meldelix.scramble.events.tournaments;

import com.meldelix.scramble.appmodel.tournaments.TournamentMatch;

/** Posted when a bracket match's players or scores change. */
public class TournamentMatchUpdatedEvent {
    public final TournamentMatch mMatch;

    public TournamentMatchUpdatedEvent(TournamentMatch match) {
        mMatch = match;
    }
}

package com.meldelix.scramble.events.tournaments;

import com.meldelix.scramble.appmodel.tournaments.TournamentMatch;

/** Posted when both players of a bracket match have their final scores. */
public class TournamentMatchFinishedEvent {
    public final TournamentMatch mTournamentMatch;

    public TournamentMatchFinishedEvent(TournamentMatch match) {
        mTournamentMatch = match;
    }
}

package com.meldelix.scramble.events.tournaments;

import com.meldelix.scramble.appmodel.tournaments.TournamentMatch;
import com.meldelix.scramble.datamodel.WFUser;

/** Posted when a player is seated in a bracket match. */
public class TournamentPlayerJoinedMatchEvent {
    public final TournamentMatch mMatch;
    public final WFUser mUser;

    public TournamentPlayerJoinedMatchEvent(TournamentMatch match, WFUser user) {
        mMatch = match;
        mUser = user;
    }
}

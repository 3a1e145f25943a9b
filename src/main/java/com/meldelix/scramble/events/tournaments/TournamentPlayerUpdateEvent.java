package com.meldelix.scramble.events.tournaments;

import com.meldelix.scramble.appmodel.tournaments.TournamentPlayerUpdate;

/** Posted when the live socket reports a player's state (e.g. a freeze). */
public class TournamentPlayerUpdateEvent {
    public final TournamentPlayerUpdate mPlayerUpdate;

    public TournamentPlayerUpdateEvent(TournamentPlayerUpdate playerUpdate) {
        mPlayerUpdate = playerUpdate;
    }
}

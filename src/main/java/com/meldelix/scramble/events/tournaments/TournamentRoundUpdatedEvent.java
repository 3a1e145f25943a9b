package com.meldelix.scramble.events.tournaments;

/** Posted when the matches of a round are updated from the server. */
public class TournamentRoundUpdatedEvent {
    public final int mRound;

    public TournamentRoundUpdatedEvent(int round) {
        mRound = round;
    }
}

package com.meldelix.scramble.events.tournaments;

import com.meldelix.scramble.appmodel.tournaments.TournamentPlayer;

/** Posted when every match of a round is decided; the winner is set once the final round is. */
public class TournamentRoundCompleteEvent {
    public final int mRound;
    public final TournamentPlayer mWinner;

    public TournamentRoundCompleteEvent(int round, TournamentPlayer winner) {
        mRound = round;
        mWinner = winner;
    }
}

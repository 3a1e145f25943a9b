package com.meldelix.scramble.events.tournaments;

import com.meldelix.scramble.game.BoostType;

import java.util.List;

/**
 * Posted when the tournament's state changes: its id, the round, the game state, whether the
 * current user is still alive, that user's boosts and the time left on the pause timer (-1 while it
 * is off).
 */
public class TournamentStateChangedEvent {
    public final long mTournamentId;
    public final int mRound;
    public final byte mState;
    public final boolean mAlive;
    public final List<BoostType> mBoosts;
    public final int mPauseTime;

    public TournamentStateChangedEvent(long tournamentId, int round, byte state, boolean alive, List<BoostType> boosts,
            int pauseTime) {
        mTournamentId = tournamentId;
        mRound = round;
        mState = state;
        mAlive = alive;
        mBoosts = boosts;
        mPauseTime = pauseTime;
    }
}

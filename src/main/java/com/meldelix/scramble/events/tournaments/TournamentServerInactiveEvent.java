package com.meldelix.scramble.events.tournaments;

/** Posted when the tournament server stops answering; mSendMoveFailure is set when a move could not be sent. */
public class TournamentServerInactiveEvent {
    public final boolean mSendMoveFailure;

    public TournamentServerInactiveEvent(boolean sendMoveFailure) {
        mSendMoveFailure = sendMoveFailure;
    }
}

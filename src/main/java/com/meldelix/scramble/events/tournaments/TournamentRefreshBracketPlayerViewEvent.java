package com.meldelix.scramble.events.tournaments;

/** Asks the bracket's player views of a user to redraw (e.g. after the user's picture changed). */
public class TournamentRefreshBracketPlayerViewEvent {
    public final long mUserId;

    public TournamentRefreshBracketPlayerViewEvent(long userId) {
        mUserId = userId;
    }
}

package com.meldelix.scramble.appmodel.fastplay;

/**
 * Result of {@link TournamentFastPlayManager#joinFastPlayTournament}, called back on the UI thread.
 */
public interface JoinFastPlayCallback {
    void onComplete(FastPlaySessionData sessionData);

    void onServerError(String errorMessage);

    void onStaleEventDetected();

    void onInsufficientEntryFee();
}

package com.meldelix.scramble;

/**
 * Dialogs of the create-games screen; the ordinal is the dialog id.
 */
public enum CreateGamesState {
    CreateGame,
    Progress,
    NoNetwork,
    Error,
    Merging,
    MergeFailure,
    MergeSuccess,
    MergeConfirm,
    MergeRequest,
    SuggestedFriend
}

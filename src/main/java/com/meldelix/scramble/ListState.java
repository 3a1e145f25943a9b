package com.meldelix.scramble;

/**
 * The framework game list's dialogs; each one's ordinal is its dialog id.
 */
public enum ListState {
    Refreshing, Progress, CreatingGame, CreateGamePrompt, LaunchingGame, LoggingOut, TosPrompt, NoNetwork,
    NoNetworkPrompt, DbReset, ClientUpgrade, Merging, MergeFailure, MergeSuccess, MergeConfirm, MergeRequest, Error,
    TwitterInvite, TwitterSuccess, CustomServerDialog, SuggestedFriend, BuildDetails, CreateGameNotifPrompt
}

package com.meldelix.scramble;

/**
 * Dialogs of the framework's contact, Facebook contact, chat and login screens; the ordinal is
 * the dialog id.
 */
public enum DialogId {
    Progress,
    Loading,
    Sending,
    Error,
    NoNetwork,
    NoDetails,
    Invite,
    StartGamePrompt,
    CreateGamePrompt,
    CreateGame,
    CreatingGame,
    RefreshFacebook,
    Upgrading,
    Deauthorized,
    Password,
    PasswordNotSet,
    ChooseUsername,
    UsernameTaken,
    UsernameTooLong
}

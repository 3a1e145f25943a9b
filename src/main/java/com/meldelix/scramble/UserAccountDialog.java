package com.meldelix.scramble;

/**
 * Dialogs of the account settings screen; the ordinal is the dialog id.
 */
public enum UserAccountDialog {
    Loading,
    Progress,
    Saving,
    LoggingOut,
    Error,
    SaveOrClose
}

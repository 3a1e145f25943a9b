package com.meldelix.scramble;

/**
 * Dialogs of the user search screen; the ordinal is the dialog id.
 */
public enum DialogType {
    SearchUser,
    NoNetwork,
    Error
}

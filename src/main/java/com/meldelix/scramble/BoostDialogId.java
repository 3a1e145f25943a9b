package com.meldelix.scramble;

/**
 * Dialogs of the boost selection screen; the ordinal is the dialog id.
 */
public enum BoostDialogId {
    NoTokens
}

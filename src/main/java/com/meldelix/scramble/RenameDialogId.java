package com.meldelix.scramble;

/**
 * Dialogs of the rename screen; the ordinal is the dialog id.
 */
public enum RenameDialogId {
    Updating
}

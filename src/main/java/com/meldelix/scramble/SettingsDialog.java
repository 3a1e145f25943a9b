package com.meldelix.scramble;

/**
 * Dialogs of the settings menu; the ordinal is the dialog id.
 */
public enum SettingsDialog {
    NoNetwork
}

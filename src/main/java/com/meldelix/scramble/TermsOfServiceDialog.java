package com.meldelix.scramble;

/** Dialogs of the framework's terms of service screen; the ordinal is the dialog id. */
public enum TermsOfServiceDialog {
    Error
}

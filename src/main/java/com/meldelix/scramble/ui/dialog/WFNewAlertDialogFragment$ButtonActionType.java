package com.meldelix.scramble.ui.dialog;

/**
 * Identifies one of the three dialog buttons: positive, neutral and negative.
 */
public enum WFNewAlertDialogFragment$ButtonActionType{
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}

package com.meldelix.scramble.ui.dialog;

// Class for handling additional options.
public class WFNewAlertDialogFragment$Options {
    /**
     * Shared by all dialogs through sOptions. Zero, false or null keeps the layout's defaults.
     */
    public int mCustomProgressDialogBackgroundResource = 0;
    public int mCustomProgressDialogMessageAppearance = 0;
    public boolean mCustomProgressDialogHideSeparators = false;
    public WFNewAlertDialogFragment$WFNewAlertDialogDelegate mCustomAlertDialogDelegate = null;
    // Should I show progress dialog text as a Title?
    public boolean mProgressDialogShowTextAsTitle = false;
}

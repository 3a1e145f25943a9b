package com.meldelix.scramble.ui.dialog;

/**
 * Each callback gets the builder's dialog id and that button's action string, which may be null.
 */
public interface WFNewAlertDialogFragment$WFNewAlertDialogFragmentListener {
    void onNegativeButtonClicked(int dialogId, String action);
    void onPositiveButtonClicked(int dialogId, String action);
    void onNeutralButtonClicked(int dialogId, String action);
    void onDialogCanceled(int dialogId, String action, boolean isCancelButtonVisible);
}

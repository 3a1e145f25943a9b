package com.meldelix.scramble;

/**
 * Implemented by an activity that hosts WFAlertDialogFragments and wants their answers.
 */
public interface AlertDialogListener {
    void onConfirmed(int dialogId);

    void onCancelled(int dialogId);
}

package com.meldelix.scramble;

/**
 * Implemented by an activity that hosts cancelable WFProgressDialogFragments.
 */
public interface ProgressDialogListener {
    void onProgressCancelled(int dialogId);
}

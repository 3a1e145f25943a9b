package com.meldelix.scramble;

/**
 * Implemented by an activity that hosts WFInputDialogFragments and wants their input.
 */
public interface InputDialogListener {
    void onInputSubmitted(int dialogId, String input);

    void onInputCancelled(int dialogId);
}

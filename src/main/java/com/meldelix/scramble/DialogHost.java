package com.meldelix.scramble;

/**
 * A screen told when its dialogs are shown and dismissed.
 */
public interface DialogHost {
    void onDialogShown(int dialogId);

    void onDialogDismissed(int dialogId);

    /** A dialog that is not this screen's was dismissed. */
    void onDialogDismissedOther();
}

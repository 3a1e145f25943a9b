package com.meldelix.scramble;

/**
 * The answers of the framework login screen's dialogs: the action button, a retry, and a
 * confirmed input (password or username).
 */
public interface DialogListener {
    void onDialogAction(int id);

    void onDialogRetry(int id);

    void onDialogConfirm(int id, String data);
}

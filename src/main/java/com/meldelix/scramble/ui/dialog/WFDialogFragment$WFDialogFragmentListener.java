package com.meldelix.scramble.ui.dialog;

/**
 * Callbacks for a dialog's cancel and OK outcomes. Each receives the dialog id.
 */
public interface WFDialogFragment$WFDialogFragmentListener {
    void onCancel(int id);

    void onOk(int id);
}

package com.meldelix.scramble;

import com.meldelix.wfframework.ui.dialog.WFCustomServerDialogFragment;

/**
 * Told what the user gave a dialog that asks for more than a button: the text entered, or the
 * button of a server dialog.
 */
public interface DialogResultListener {
    void onDialogInput(int id, String value);

    void onCustomServerAction(WFCustomServerDialogFragment dialogFragment, ServerDialogButton button);
}

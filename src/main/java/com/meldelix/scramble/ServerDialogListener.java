package com.meldelix.scramble;

import com.meldelix.wfframework.ui.dialog.WFCustomServerDialogFragment;

/** The host of a dialog the server sends, told which button was tapped (null when cancelled). */
public interface ServerDialogListener {
    void onResult(WFCustomServerDialogFragment dialogFragment, ServerDialogButton button);
}

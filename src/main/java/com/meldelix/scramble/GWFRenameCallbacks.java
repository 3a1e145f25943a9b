package com.meldelix.scramble;

/**
 * The host of the rename screen.
 */
public interface GWFRenameCallbacks {
    void onCancel();

    void onRenameFinished();
}

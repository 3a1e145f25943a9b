package com.meldelix.scramble;

/**
 * What GWFRenameView tells its owner.
 */
public interface RenameDelegate {
    void onCancel();

    void onNameSubmit(String username);
}

package com.meldelix.scramble;

/** A button of a dialog the server sends: its label. */
public class ServerDialogButton {
    public String label;

    public ServerDialogButton(String label) {
        this.label = label;
    }
}

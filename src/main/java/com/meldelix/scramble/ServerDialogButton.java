package com.meldelix.scramble;

/**
 * A button of a dialog the server sends: its label, what it does with its URL, the name it is tracked
 * under, and whether the game list reloads first.
 */
public class ServerDialogButton {
    public String label;
    public ButtonAction action;
    public String url;
    public String trackingName;
    public boolean refreshGames;

    public ServerDialogButton(String label) {
        this.label = label;
    }
}

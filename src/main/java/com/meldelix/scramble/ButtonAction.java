package com.meldelix.scramble;

/**
 * What a button of a server dialog does when tapped.
 */
public enum ButtonAction {
    BROWSER_VIEW, OPEN_URL, OPEN_FB_FRIENDS, SILENT_URL, COLLECT_REWARD, PLAY_OR_INSTALL_URL
}

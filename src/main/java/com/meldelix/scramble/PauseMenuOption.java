package com.meldelix.scramble;

/**
 * The pause menu's choices; the ordinals of EndRound and Resign key their confirmation dialogs.
 */
public enum PauseMenuOption {
    Resume,
    MainMenu,
    EndRound,
    Resign
}

package com.meldelix.scramble.ui.gamelist;

/**
 * Which section a fast play row sits in.
 */
public enum GameListBuilder$FastPlayGameCellType {
    YOUR_MOVE,
    THEIR_MOVE,
    GAME_OVER
}

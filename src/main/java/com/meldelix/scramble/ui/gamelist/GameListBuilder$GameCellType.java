package com.meldelix.scramble.ui.gamelist;

/**
 * The visual state of a game cell. LAPSER is only set on the lapser row.
 */
public enum GameListBuilder$GameCellType {
    MOVE_USER,
    MOVE_SEARCHING,
    MOVE_OPPONENT,
    WON_OPPONENT,
    WON_USER,
    INVITE_DECLINED_USER,
    INVITE_DECLINED_OPPONENT,
    DRAW,
    OUT_OF_SYNC,
    LAPSER
}

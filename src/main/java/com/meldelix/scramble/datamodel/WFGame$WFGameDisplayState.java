package com.meldelix.scramble.datamodel;

/**
 * Where a game stands for the current user, as shown in the game list.
 */
public enum WFGame$WFGameDisplayState {
    UNKNOWN,
    MATCHMAKING,
    MOVE_USER,
    MOVE_OPPONENT,
    WON_USER,
    WON_OPPONENT,
    DRAW,
    RESIGNED_USER,
    RESIGNED_OPPONENT,
    INVITE_DECLINED_USER,
    OUT_OF_SYNC,
    HIDDEN
}

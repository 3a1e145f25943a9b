package com.meldelix.scramble.appmodel;

/**
 * Why a game ended, as seen by the current user (GameManager.getGameOverReason).
 */
public enum WFGameOverReason
{
    YouWon,
    TheyWon,
    YouResigned,
    TheyResigned,
    YouDeclined,
    TheyDeclined,
    Draw,
    OutOfSync
}

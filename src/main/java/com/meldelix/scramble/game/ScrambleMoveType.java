package com.meldelix.scramble.game;

/**
 * What a move of a round does: a submitted round of words, or one of the moves that end or
 * refuse the game (ScrambleMove.buildFromWFMove reads them from the move's X1 character).
 */
public enum ScrambleMoveType
{
    SubmitMove,
    DeclineInvite,
    GameOver,
    Resign,
    Draw
}

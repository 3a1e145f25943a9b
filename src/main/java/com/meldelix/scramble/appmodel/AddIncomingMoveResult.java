package com.meldelix.scramble.appmodel;

/**
 * What GameManager.addIncomingMove did with a move from outside.
 */
public enum AddIncomingMoveResult
{
    /** A move at a new index, replayed into the game. */
    NewMove,
    /** A local move, or one equal to the move already held at its index. */
    DuplicateMove,
    /** A server copy that overwrote the move held at its index. */
    ReplacesExistingMoves
}

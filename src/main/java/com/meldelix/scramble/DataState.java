package com.meldelix.scramble;

/**
 * Where the game list puts its create game cell: none, as the first cell, or within the your-move
 * section.
 */
public enum DataState {
    None, FirstCell, WithinYourTurn
}

package com.meldelix.scramble.game;

import java.util.Comparator;

/**
 * Highest total score first. Equal scores fall back to alphabetical order of the word, so the
 * order is stable across runs.
 */
final class BoardWord$1 implements Comparator<BoardWord> {
    @Override
    public int compare(BoardWord leftBoardWord, BoardWord rightBoardWord) {
        Integer rightScore = Integer.valueOf(rightBoardWord.mWordScore.mTotalScore);
        int diff = rightScore.compareTo(Integer.valueOf(leftBoardWord.mWordScore.mTotalScore));
        return diff == 0?leftBoardWord.mWord.compareTo(rightBoardWord.mWord):diff;
    }
}

/*
 * Finds every valid word on a GameBoard by depth-first search over paths of adjacent tiles,
 * diagonals included, that never reuse a tile. At each step the utility center's word lookup says
 * whether the path so far is still a prefix, which prunes dead branches, and its returned
 * mDestIndex is carried into the next step. Paths that complete a word of two or more letters are
 * scored by the rules and kept if the rules accept them.
 */
package com.meldelix.scramble.game;

import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.game.rules.GameRules;

import java.util.ArrayList;
import java.util.List;

public class ScrambleSolver {
    public final static String LOG_TAG = ScrambleSolver.class.getSimpleName();

    private final GameRules mRules;
    private final GameBoard mGameBoard;
    private final ScrambleLetter[] mLetters;

    private final ScrambleUtilityCenter mScrambleUtilityCenter;

    public ScrambleSolver(GameRules rules,
                          GameBoard gameBoard) {
        mRules = rules;
        mGameBoard = gameBoard;
        // used to look up words
        mScrambleUtilityCenter = ManagerRegistry.getUtilityCenter();

        final BoardTile[] tiles = gameBoard.mTiles;

        final int len = tiles.length;
        // Letters are copied once here, so tiles swapped into the board later are not seen by this
        // solver.
        mLetters = new ScrambleLetter[len];
        for (int i = 0; i < len; i++) {
            mLetters[i] = tiles[i].mScrambleLetter;
        }
    }

    public List<BoardWord> findAllWords() {
        System.currentTimeMillis();
        ArrayList<BoardWord> foundWords = new ArrayList<BoardWord>();
        // A path holds at most one entry per tile, so the board's tile count bounds the depth.
        int[] stack = new int[mGameBoard.mTiles.length];
        int size = mGameBoard.mSize;

        // try every starting letter in the grid
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Each start passes difficulty 1 as the initial lookup index.
                addLetter(stack, 0, x, y, 1, foundWords);
            }
        }

        return foundWords;
    }

    /**
     * stack[0..depth) holds the tile indices of the current path; slots beyond depth are scratch
     * and get overwritten as the search backtracks.
     */
    private void addLetter(int[] stack, int depth, int x, int y, int difficulty, ArrayList<BoardWord> found) {
        // Off-grid neighbours are dropped here, so callers can pass all eight offsets without
        // checking.
        if (x < 0 || x >= mGameBoard.mSize) return;
        if (y < 0 || y >= mGameBoard.mSize) return;

        final int i = y * mGameBoard.mSize + x;
        // don't allow the same tile twice
        for (int j = 0; j < depth; j++) {
            if (i == stack[j])
                return;
        }

        stack[depth] = i;
        depth++;

        // The whole word is rebuilt from the path on every call, using the first character of each
        // tile's text, so a Q tile yields "QU".
        final StringBuilder wordBuilder = new StringBuilder();
        char lastLetter = 'A';
        for (int j = 0; j < depth; j++) {
            final int index = stack[j];
            lastLetter = mLetters[index].mLetter.charAt(0);
            wordBuilder.append(lastLetter);
            // don't forget the "U" in "QU" fake letter combo
            if (Character.toUpperCase(lastLetter) == 'Q') {
                wordBuilder.append('U');
            }
        }

        // Should we continue searching, including the newly added letter(s)?
        WordLookup.WordLookupResult difficultyRes = mScrambleUtilityCenter.canAddLetterToPrefixWithDifficulty(difficulty, lastLetter);
        // Only the newest letter is looked up; earlier steps are carried in difficulty, which is
        // why it must be updated before recursing.
        difficulty = difficultyRes.mDestIndex;

        if (difficultyRes.mIsPrefix) {
            // "qu" is a special case: the Q tile also adds a "U"
            if (lastLetter == 'Q') {
                // For Q the lookup also steps over U, and the completion check below uses this
                // second result, so "QU" counts as a word end only after the U.
                difficultyRes = mScrambleUtilityCenter.canAddLetterToPrefixWithDifficulty(difficulty, 'U');
                difficulty = difficultyRes.mDestIndex;
                if (!difficultyRes.mIsPrefix) {
                    return;
                }
            }

            // Are we at the end of a word?
            if (difficultyRes.mCompletesWord && wordBuilder.length() >= 2) {
                final List<Integer> letterIndexList = new ArrayList<Integer>(depth);
                for (int j = 0; j < depth; j++) {
                    letterIndexList.add(stack[j]);
                }

                final BoardWord boardWord = new BoardWord(wordBuilder.toString(), letterIndexList, mRules.calculateScore(mGameBoard, letterIndexList));
                final boolean isWordPrime = mRules.isWordValid(boardWord);
                if (isWordPrime) {
                    found.add(boardWord);
                }
            }

            // search recursively
            addLetter(stack, depth, x - 1, y - 1, difficulty, found);
            addLetter(stack, depth, x - 1, y, difficulty, found);
            addLetter(stack, depth, x - 1, y + 1, difficulty, found);
            addLetter(stack, depth, x, y - 1, difficulty, found);
            addLetter(stack, depth, x, y + 1, difficulty, found);
            addLetter(stack, depth, x + 1, y - 1, difficulty, found);
            addLetter(stack, depth, x + 1, y, difficulty, found);
            addLetter(stack, depth, x + 1, y + 1, difficulty, found);
        }
    }

}

package com.meldelix.scramble.datamodel;

import com.meldelix.scramble.game.BoardTile;
import com.meldelix.scramble.game.GameBoard;
import com.meldelix.scramble.game.ScrambleLetter;

import java.util.Locale;

/**
 * One round's board as two parallel strings, with one letter and one bonus key per tile.
 */
public class PlayerRoundBoard {
// Constants
    private static final String LOG_TAG = PlayerRoundBoard.class.getSimpleName();

// Members
    private final String  mLetters;
    private final String  mBonus;

// Construction

    public PlayerRoundBoard(String letters, String bonus) {
        // Lower-casing uses Locale.US so a Turkish device locale cannot turn 'I' into dotless 'ı'.
        // A null letters string becomes empty, which later produces the dummy board.
        letters = (letters == null) ? "" : letters.toLowerCase(Locale.US);
        mLetters = checkAndRepairBoard(letters);
        mBonus = bonus;
    }

// Methods

    /**
     * Replaces dotless i characters with 'i' and removes combining dots above from the board letters.
     * @param letters needs to be checked and repaired if broken
     * @return the repaired string, or the original string if it's good
     */
    private static String checkAndRepairBoard(String letters) {
        int lowerCaseI = 'i';


        // The combining dot above (U+0307) must be removed from the source board.
        int combiningDot = 775;
        char dotLess = '\u0131';
        String braindead = String.valueOf('\u0307');
        String result = letters;


        // Do we have one i that doesn't belong?
        if (result.indexOf(dotLess) != -1) {
            result = result.replace(dotLess, (char)lowerCaseI);
        }

        // Do we have the combining dot?
        int index = result.indexOf(combiningDot);
        if (index != -1) {
            result = result.replace(braindead, "");
        }

        return result;
    }

    /**
     * Converts player round board string to client game board.
     * @param boardSize Size of board for the game.
     * @return The game board to be played for the specified player round
     */
    public GameBoard toGameBoard(int boardSize) {

        // The board is valid only if both strings hold exactly boardSize squared characters, for
        // example 16 for a size of 4.
        if (mLetters.length() == mBonus.length() &&
            mLetters.length() == (boardSize * boardSize))
        {
            return new GameBoard(boardSize, buildTiles(boardSize, mLetters, mBonus));
        }
        else {
            // A malformed board never fails the game. It becomes an all-Z board with no bonuses
            // instead.
            return new GameBoard(boardSize, buildDummyTiles(boardSize));
        }
    }


    /*
     * This builds an array of tiles from the two board strings
     *
     */
    private static BoardTile[] buildTiles(int boardSize, String letters, String bonus) {
        BoardTile[] tiles = new BoardTile[boardSize * boardSize];
        // This relies on toGameBoard's check that the letters and bonus strings are both boardSize
        // squared long.
        for (int index = 0; index < letters.length(); ++index) {
            char letterChar = letters.charAt(index);
            char bonusChar = bonus.charAt(index);

            BoardTile tile = new BoardTile(ScrambleLetter.letterForChar(letterChar),
                                       BoardTile.Bonus.multiplierFromKey(bonusChar));
            tiles[index] = tile;
        }
        return tiles;
    }


    /*
     * These build dummy tiles to be a drop-in replacement for the game board if we are unable
     * to map the players configuration to a board that will work.
     */
    private static BoardTile[] buildDummyTiles(int boardSize) {
        BoardTile[] tiles = new BoardTile[boardSize * boardSize];
        for (int x = 0; x < boardSize; ++x) {
            for (int y = 0; y < boardSize; ++y) {
                // Row-major index. For a size of 4, x=3 and y=3 gives tile 15, the last one.
                tiles[x * boardSize + y] = new BoardTile(ScrambleLetter.Z, BoardTile.Bonus.None);
            }
        }
        return tiles;
    }
}

/*
 * Orders RoundWords by score using the word the finder actually played. When only one player found
 * it, that player's BoardWord is compared; Both and Neither fall back to the shared mBoardWord.
 * The final ordering comes from BoardWord.SCORE_COMPARATOR.
 */
package com.meldelix.scramble.game;

import java.util.Comparator;

final class RoundWordScoreComparator implements Comparator<RoundWord>
{

    @Override
    public int compare(RoundWord lhs, RoundWord rhs)
    {
        BoardWord lhsBoardWord = lhs.mBoardWord;
        BoardWord rhsBoardWord = rhs.mBoardWord;
        if (lhs.mGuessedState == RoundWord.GuessedState.Player1)
        {
            lhsBoardWord = lhs.mPlayer1BoardWord;
        } else if (lhs.mGuessedState == RoundWord.GuessedState.Player2)
        {
            lhsBoardWord = lhs.mPlayer2BoardWord;
        }

        if (rhs.mGuessedState == RoundWord.GuessedState.Player1)
        {
            rhsBoardWord = rhs.mPlayer1BoardWord;
        } else if (rhs.mGuessedState == RoundWord.GuessedState.Player2)
        {
            rhsBoardWord = rhs.mPlayer2BoardWord;
        }

        return BoardWord.SCORE_COMPARATOR.compare(lhsBoardWord, rhsBoardWord);
    }
}

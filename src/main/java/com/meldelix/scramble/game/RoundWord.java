/*
 * Tracks one word of a round and which of two players found it, keeping each player's own
 * BoardWord alongside the reference word. The add methods move mGuessedState forward, from Neither
 * to one player or from one player to Both. The found checks and the score comparator read that
 * state. getHighestFoundScore picks the better of the two players' totals.
 */
package com.meldelix.scramble.game;

import java.util.Comparator;

public class RoundWord
{

    public static final Comparator<RoundWord> SCORE_COMPARATOR = new RoundWordScoreComparator();

    public static enum GuessedState
    {
        Player1, Player2, Neither, Both;
    }

    public GuessedState mGuessedState;
    public final BoardWord mBoardWord;

    /**
     * Null until that player's word is added or passed to the constructor; getHighestFoundScore
     * counts null as zero.
     */
    public BoardWord mPlayer1BoardWord = null;
    public BoardWord mPlayer2BoardWord = null;

    /**
     * The state is taken as given, not derived from which player words are non-null.
     */
    public RoundWord(GuessedState guessState, BoardWord boardWord, BoardWord player1BoardWord, BoardWord player2BoardWord)
    {
        mGuessedState = guessState;
        mBoardWord = boardWord;
        mPlayer1BoardWord = player1BoardWord;
        mPlayer2BoardWord = player2BoardWord;
    }

    /**
     * If the state is already Player1 or Both it stays unchanged and only the stored word is
     * replaced, so adding twice never downgrades the state.
     */
    public void addPlayer1BoardWord(BoardWord boardWord)
    {
        switch (mGuessedState)
        {
            case Neither:
                mGuessedState = GuessedState.Player1;
                break;
            case Player2:
                mGuessedState = GuessedState.Both;
                break;
        }
        mPlayer1BoardWord = boardWord;
    }

    /**
     * Mirrors addPlayer1BoardWord: Neither becomes Player2, Player1 becomes Both, and any other
     * state is kept.
     */
    public void addPlayer2BoardWord(BoardWord boardWord)
    {
        switch (mGuessedState)
        {
            case Neither:
                mGuessedState = GuessedState.Player2;
                break;
            case Player1:
                mGuessedState = GuessedState.Both;
                break;
        }
        mPlayer2BoardWord = boardWord;
    }

    public boolean player1Found()
    {
        return (mGuessedState == GuessedState.Both || mGuessedState == GuessedState.Player1);
    }

    public boolean player2Found()
    {
        return (mGuessedState == GuessedState.Both || mGuessedState == GuessedState.Player2);
    }

    @Override
    public String toString()
    {
        return "RoundWord [mGuessedState=" + mGuessedState + ", mBoardWord=" + mBoardWord + ", mPlayer1BoardWord=" +
                mPlayer1BoardWord + ", mPlayer2BoardWord=" + mPlayer2BoardWord + "]";
    }

    public BoardWord getPlayer1BoardWord()
    {
        return mPlayer1BoardWord;
    }

    public BoardWord getPlayer2BoardWord()
    {
        return mPlayer2BoardWord;
    }

    /**
     * Example: player 1 totals 12 and player 2 has no word, so the result is max(12, 0) = 12; with
     * neither word it is 0.
     */
    public int getHighestFoundScore()
    {
        int p1Score = mPlayer1BoardWord == null ? 0 : mPlayer1BoardWord.getWordScore().getTotalScore();
        int p2Score = mPlayer2BoardWord == null ? 0 : mPlayer2BoardWord.getWordScore().getTotalScore();
        int totalScore = Math.max(p1Score, p2Score);
        return totalScore;
    }
}

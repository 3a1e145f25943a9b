/*
 * Collects the moves of one round in the order players submit them, so a player's index is the
 * position of their move. The round counts as started after the first move and complete once the
 * move count reaches the player count, which is fixed at two. Score and word-count lookups return
 * 0 for players who have not moved yet.
 */
package com.meldelix.scramble.game;

import java.util.ArrayList;
import java.util.List;

public class ScrambleRound
{

    private int mRoundId;
    private int mNumPlayers;
    private boolean mComplete = false;
    private boolean mStarted = false;
    private List<ScrambleMove> mMoves;

    public ScrambleRound(int roundId)
    {
        mMoves = new ArrayList<ScrambleMove>();
        mRoundId = roundId;
        mNumPlayers = 2;
    }

    public int getRoundId()
    {
        return mRoundId;
    }

    public List<ScrambleMove> getMoves()
    {
        return mMoves;
    }

    public boolean isStarted()
    {
        return mStarted;
    }

    public void addMove(ScrambleMove move)
    {
        mStarted = true;
        mMoves.add(move);
        // Checked only for equality, but mComplete is never reset, so a third move leaves the
        // round complete.
        if (mMoves.size() == mNumPlayers)
        {
            mComplete = true;
        }
    }

    public int getScore(int playerIndex)
    {
        ScrambleMove move = getMove(playerIndex);
        int score = 0;
        if (move != null)
        {
            score = move.getScore();
        }
        return score;
    }

    public int getNumberOfWordsFound(int playerIndex)
    {
        ScrambleMove move = getMove(playerIndex);
        int wordsFound = 0;
        if (move != null)
        {
            wordsFound = move.getNumberOfWordsFound();
        }
        return wordsFound;
    }

    /**
     * Returns null for indices at or past the move count; a negative index throws from the list.
     */
    public ScrambleMove getMove(int playerIndex)
    {
        ScrambleMove move = null;

        if (playerIndex < mMoves.size())
        {
            move = mMoves.get(playerIndex);
        }

        return move;
    }

    public boolean isComplete()
    {
        return mComplete;
    }

    /**
     * 0 before any move, 1 after the first, 2 once the round is complete.
     */
    public int getNextPlayerIndex()
    {
        return mMoves.size();
    }

    @Override
    public String toString()
    {
        return String.format("<ScrambleRound (%d):%s>", mRoundId, mMoves);
    }
}

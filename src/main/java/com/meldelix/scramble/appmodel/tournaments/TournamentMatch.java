package com.meldelix.scramble.appmodel.tournaments;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFUser;

/**
 * Holds the two seats of one bracket match. Players are matched by user id, not by reference, and
 * a score of -1 means that seat has no score yet.
 */
public class TournamentMatch {
    public TournamentPlayer mPlayerOne;
    public TournamentPlayer mPlayerTwo;
    /**
     * Scores start at -1, not 0, because 0 is a real score. isMatchComplete and hasNoScores both
     * test against 0 to tell the two apart.
     */
    public int mPlayerOneScore = -1;
    public int mPlayerTwoScore = -1;
    public int mPlayerOneWordCount = -1;
    public int mPlayerTwoWordCount = -1;
    public boolean mHasDisplayedResults = false;
    public boolean mHasGame = false;
    /**
     * Bit flags: bit 1 is seat one, bit 2 is seat two. For example, 3 means both players are
     * sending.
     */
    public int mSendingMove = 0;
    public long mTournamentId;
    public int mRound = -1;

    public TournamentMatch(long tournamentId, int round) {
        mTournamentId = tournamentId;
        mRound = round;
    }

    /**
     * Does this match contain the current user?
     *
     * @return true if the current user is in this match, otherwise false.
     */
    public boolean containsCurrentUser() {
        long userId = ManagerRegistry.getUserCenter().getCurrentUserId();
        // Seat one is checked first, so the same id in both seats is only ever seen in seat one.
        if (mPlayerOne != null && mPlayerOne.getUserId() == userId) {
            return true;
        } else if (mPlayerTwo != null && mPlayerTwo.getUserId() == userId) {
            return true;
        }
        return false;
    }

    /**
     * Seats the player in the first seat.
     * @param playerOne The first player.
     */
    public void seatPlayerOne(TournamentPlayer playerOne) {
        mPlayerOne = playerOne;
        // Seating resets the score so the seat counts as unscored for the new occupant. The word
        // count is left as it was.
        mPlayerOneScore = -1;
    }

    /**
     * Gets player one
     */
    public TournamentPlayer getPlayerOne() {
        return mPlayerOne;
    }

    /**
     * Drops player one, null out our value, and returning the dropped value.
     */
    public TournamentPlayer dropPlayerOne() {
        TournamentPlayer player = mPlayerOne;
        mPlayerOne = null;
        mPlayerOneScore = -1;
        return player;
    }

    /**
     * Seats the second player
     * @param playerTwo The second player.
     */
    public void seatPlayerTwo(TournamentPlayer playerTwo) {
        mPlayerTwo = playerTwo;
        mPlayerTwoScore = -1;
    }

    /**
     * Gets player two
     */
    public TournamentPlayer getPlayerTwo() {
        return mPlayerTwo;
    }

    /**
     * Drops player two, null out our value, and returning the dropped value.
     */
    public TournamentPlayer dropPlayerTwo() {
        TournamentPlayer player = mPlayerTwo;
        mPlayerTwo = null;
        mPlayerTwoScore = -1;
        return player;
    }

    /**
     * Gets the score for player one
     */
    public int getPlayerOneScore() {
        return mPlayerOneScore;
    }

    /**
     * Gets the score for player two
     */
    public int getPlayerTwoScore() {
        return mPlayerTwoScore;
    }

    /**
     * Sets the player's score. Does nothing if the passed in user is not in this match.
     * @param player The matching player to update the score.
     * @param score The player's new score.
     * @param wordCount The number of words found
     */
    public void setPlayerScore(TournamentPlayer player, int score, int wordCount) {
        // player must be non-null, since its id is read directly. If neither seat holds that id,
        // nothing changes.
        if (mPlayerOne != null && mPlayerOne.getUserId() == player.getUserId()) {
            mPlayerOneScore = score;
            mPlayerOneWordCount = wordCount;
        } else if (mPlayerTwo != null && mPlayerTwo.getUserId() == player.getUserId()) {
            mPlayerTwoScore = score;
            mPlayerTwoWordCount = wordCount;
        }
    }

    /**
     * Gets the player score for the given user.
     * @param winner Get WFUser's score.
     * @return The int value of the score.
     */
    public int getPlayerScore(WFUser winner) {
        int score = -1;
        if (winner != null) {
            if (mPlayerOne != null && mPlayerOne.getUserId() == winner.getUserId()) {
                score = mPlayerOneScore;
            } else if (mPlayerTwo != null && mPlayerTwo.getUserId() == winner.getUserId()) {
                score = mPlayerTwoScore;
            }
        }
        return score;
    }

    /**
     * Determines if the given user is currently making their move.
     * @param user The user to determine if they are currently making their move.
     * @return true if the user is making their move, otherwise false.
     */
    public boolean isPlayerSending(WFUser user) {
        boolean isSending = false;
        if (user != null) {
            if (mPlayerOne != null && mPlayerOne.getUserId() == user.getUserId()) {
                // Uses the seat-one bit of mSendingMove. Seat two uses bit 2 below.
                isSending = ((mSendingMove & (1)) != 0);
            } else if (mPlayerTwo != null && mPlayerTwo.getUserId() == user.getUserId()) {
                isSending = ((mSendingMove & (2)) != 0);
            }
        }
        return isSending;
    }

    /**
     * Is this match full?
     * @return true if the match contains two players, otherwise false.
     */
    public boolean isMatchFull() {
        return mPlayerOne != null && mPlayerTwo != null;
    }

    /**
     * Does this match have any scores?
     * @return true if this match contains no scores, otherwise false
     */
    public boolean hasNoScores() {
        // This is not the inverse of isMatchComplete. With only one seat scored, both return
        // false.
        return mPlayerOneScore < 0 && mPlayerTwoScore < 0;
    }

    /**
     * Gets the opponent for the specified player.
     * @param player Return the other player in this match.
     * @return The opponent of the specified user, or null if not in this match or no opponent.
     */
    public TournamentPlayer getOpponent(WFUser player) {
        TournamentPlayer opponent = null;
        if (player != null) {
            if (mPlayerOne != null && mPlayerOne.getUserId() == player.getUserId()) {
                opponent = mPlayerTwo;
            } else if (mPlayerTwo != null && mPlayerTwo.getUserId() == player.getUserId()) {
                opponent = mPlayerOne;
            }
        }
        return opponent;
    }

    /**
     * Gets the seat number of the specified player.
     * @param player The player to get the seat number for.
     * @return 1 if seated at seat one, 2 if seated at seat two, and 0 if not seated in this match.
     */
    public int getPlayerNumber(TournamentPlayer player) {
        int seat = 0;
        if (player != null) {
            if (mPlayerOne != null && mPlayerOne.getUserId() == player.getUserId()) {
                seat = 1;
            } else if (mPlayerTwo != null && mPlayerTwo.getUserId() == player.getUserId()) {
                seat = 2;
            }
        }
        return seat;
    }

    /**
     * Gets the winner of this match.
     * @return The player with the higher score once the match is complete, or null if incomplete or tied.
     */
    public TournamentPlayer getWinner() {
        TournamentPlayer winner = null;
        if (isMatchComplete()) {
            // A tie returns null even when the match is complete. For example, 40 against 40 has
            // no winner.
            if (mPlayerOneScore > mPlayerTwoScore) {
                winner = mPlayerOne;
            } else if (mPlayerOneScore < mPlayerTwoScore) {
                winner = mPlayerTwo;
            }
        }
        return winner;
    }

    /**
     * Determines if the specified user won.
     * @param player The player used to determine if they won.
     * @return true if the specified user is the winner, otherwise false.
     */
    public boolean isWinner(WFUser player) {
        TournamentPlayer winner = getWinner();
        // Compares ids, so a bot compares by its derived negative id.
        return (winner != null && player != null) ? winner.getUserId() == player.getUserId() : false;
    }

    /**
     * Does this match have scores?
     * @return true if both players have a score, otherwise false.
     */
    public boolean isMatchComplete() {
        return mPlayerOneScore >= 0 && mPlayerTwoScore >= 0;
    }

    /**
     * Checks to see if the passed in user is in this match somehow.
     * @param user The user to check to determine if is in this match.
     * @return true if the passed in user is in this match, otherwise false.
     */
    public boolean containsUser(WFUser user) {
        boolean contains = false;
        if (user != null) {
            if (mPlayerOne != null && mPlayerOne.getUserId() == user.getUserId()) {
                contains = true;
            } else if (mPlayerTwo != null && mPlayerTwo.getUserId() == user.getUserId()) {
                contains = true;
            }
        }
        return contains;
    }

    /**
     * Finds the user in this match.
     * @param userId The id of the player to return.
     * @return return the associated TournamentPlayer for the given id.
     */
    public TournamentPlayer findUser(long userId) {
        // Seat one takes precedence when both seats hold the same id.
        return (mPlayerOne != null && mPlayerOne.getUserId() == userId) ? mPlayerOne :
            (mPlayerTwo != null && mPlayerTwo.getUserId() == userId) ? mPlayerTwo : null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(123);
        builder.append(mRound).append(",");
        builder.append("{userid=").append(mPlayerOne).append(",score=").append(mPlayerOneScore).append('}');
        builder.append(',');
        builder.append("{userid=").append(mPlayerTwo).append(",score=").append(mPlayerTwoScore).append('}');
        builder.append('}');
        return builder.toString();
    }
}

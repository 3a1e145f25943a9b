/*
 * Keeps the win streaks of two users, a current user and an opponent, fixed at construction and
 * looked up by user id.
 */
package com.meldelix.scramble.datamodel;

public class DefendingChampionStats {
// Members
    private long  mCurrentUserId;
    private int   mCurrentUserStreak;

    private long  mOpponentUserId;
    private int   mOpponentUserStreak;

// Construction

    public DefendingChampionStats(long currentUserId, int currentUserStreak,
            long opponentUserId, int opponentUserStreak) {
        mCurrentUserId = currentUserId;
        mCurrentUserStreak = currentUserStreak;
        mOpponentUserId = opponentUserId;
        mOpponentUserStreak = opponentUserStreak;
    }

// Methods
    public int getStreak(long gwfId) {
        // The current user is checked first, so if both ids are equal that user's streak is
        // returned; an id matching neither gives -1.
        if (mCurrentUserId == gwfId) {
            return mCurrentUserStreak;
        }

        if (mOpponentUserId == gwfId) {
            return mOpponentUserStreak;
        }

        return -1;
    }

    public int getCurrentUserStreak() {
        return mCurrentUserStreak;
    }

    public int getOpponentUserStreak() {
        return mOpponentUserStreak;
    }

    @Override
    public String toString() {
        // Renders as {currentId:streak, opponentId:streak}, e.g. {7:3, 9:0}.
        return "{" + mCurrentUserId + ':' + mCurrentUserStreak + ", " +
                     mOpponentUserId + ':' + mOpponentUserStreak + '}';
    }
}

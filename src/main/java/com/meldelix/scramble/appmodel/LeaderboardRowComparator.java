/*
 * Orders leaderboard rows by their entry's score, highest first; equal scores compare as 0.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.ui.leaderboard.LeaderboardRow;

import java.util.Comparator;

final class LeaderboardRowComparator implements Comparator<LeaderboardRow>
{
    public int compare(LeaderboardRow lhs, LeaderboardRow rhs) {
        // Long scores are compared directly rather than subtracted, so no int overflow.
        return rhs.mLeaderboardEntry.mScore > lhs.mLeaderboardEntry.mScore ? 1 : rhs.mLeaderboardEntry.mScore < lhs.mLeaderboardEntry.mScore ? -1 : 0;
    }
}

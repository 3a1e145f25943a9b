/*
 * Sorts leaderboard entries by score, highest first, before social ranks are assigned;
 * Collections.sort is stable, so ties keep their input order.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.datamodel.WFLeaderboardEntry;

import java.util.Comparator;

final class WFLeaderboardEntryComparator implements Comparator<WFLeaderboardEntry>
{
    public int compare(WFLeaderboardEntry lhs, WFLeaderboardEntry rhs) {
        return rhs.mScore > lhs.mScore ? 1 : rhs.mScore < lhs.mScore ? -1 : 0;
    }
}

/*
 * Callback that receives fetched leaderboard rows on the UI thread; the list is null when a fetch
 * fails.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.ui.leaderboard.LeaderboardRow;

import java.util.List;

public interface WFLeaderboardGetRowObserver
{
    void onGetRowResultOnUIThread(final List<LeaderboardRow> p0);
}

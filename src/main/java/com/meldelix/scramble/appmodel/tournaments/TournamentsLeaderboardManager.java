/*
 * Builds a tournament leaderboard name by filling a fixed pattern with a tournament id and a time
 * range's text code.
 */
package com.meldelix.scramble.appmodel.tournaments;

import android.text.TextUtils;

public class TournamentsLeaderboardManager {
    private static final String LEADERBOARD_NAME_STRING_FORMAT = "global_tournament_%s_leaderboard_%s_total_wins";

    public String getTournamentLeaderboardName(String tournamentId,
            TournamentsLeaderboardTimeRange timeRange) {

        // TextUtils.isEmpty covers both null and empty ids, and this return happens before
        // timeRange is read.
        if (TextUtils.isEmpty(tournamentId)) {
            // Without a tournament id there is no leaderboard name, so just return an empty string.
            return "";
        }

        // Example: id "classic" with THIS_WEEK yields
        // "global_tournament_classic_leaderboard_this_week_total_wins".
        return String.format(LEADERBOARD_NAME_STRING_FORMAT, tournamentId, timeRange.getTimeRange());
    }

    public enum TournamentsLeaderboardTimeRange {
    // Members
        TODAY ("today"),

        THIS_WEEK ("this_week"),

        THIS_MONTH ("this_month");

        private String mTimeRange;

    // Construction

        TournamentsLeaderboardTimeRange(String timeRange) {
            mTimeRange = timeRange;
        }

    // Methods

        public String getTimeRange() {
            return mTimeRange;
        }
    }
}

package com.meldelix.scramble.appmodel.tournaments;

import android.text.TextUtils;

public class TournamentsLeaderboardManager {
    private static final String LEADERBOARD_NAME_STRING_FORMAT = "global_tournament_%s_leaderboard_%s_total_wins";

    /**
     * For tournament "abc" and TODAY this builds
     * "global_tournament_abc_leaderboard_today_total_wins".
     */
    public String getTournamentLeaderboardName(String tournamentId,
            TournamentsLeaderboardManager$TournamentsLeaderboardTimeRange timeRange) {

        if (TextUtils.isEmpty(tournamentId)) {
            // Without a tournament id there is no leaderboard name, so just return an empty string.
            return "";
        }

        return String.format(LEADERBOARD_NAME_STRING_FORMAT, tournamentId, timeRange.getTimeRange());
    }
}

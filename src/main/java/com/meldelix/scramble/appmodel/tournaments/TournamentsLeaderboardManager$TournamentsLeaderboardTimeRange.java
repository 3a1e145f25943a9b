package com.meldelix.scramble.appmodel.tournaments;

/**
 * These strings are inserted into leaderboard names, so renaming one changes which leaderboard is
 * addressed.
 */
public enum TournamentsLeaderboardManager$TournamentsLeaderboardTimeRange {
// Members
    TODAY ("today"),

    THIS_WEEK ("this_week"),

    THIS_MONTH ("this_month");

    private String mTimeRange;

// Construction

    TournamentsLeaderboardManager$TournamentsLeaderboardTimeRange(String timeRange) {
        mTimeRange = timeRange;
    }

// Methods

    public String getTimeRange() {
        return mTimeRange;
    }
}

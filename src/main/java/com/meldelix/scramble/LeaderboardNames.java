/*
 * Leaderboard id strings for the current, all-time and last-week periods, each listing the plain
 * leaderboard first and the cumulative one second.
 */
package com.meldelix.scramble;

public interface LeaderboardNames {
  String[] LEADERBOARD_IDS = {"global_leaderboard", "global_cumulative_leaderboard"};
  String[] ALL_TIME_LEADERBOARD_IDS = {"global_leaderboard_all_time", "global_cumulative_leaderboard_all_time"};
  String[] LAST_WEEK_LEADERBOARD_IDS = {"global_leaderboard_last_week", "global_cumulative_leaderboard_last_week"};
}

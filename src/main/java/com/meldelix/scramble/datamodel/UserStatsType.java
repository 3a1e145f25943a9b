package com.meldelix.scramble.datamodel;

import com.meldelix.scramble.paid.R;

import java.text.DecimalFormat;
import java.util.Comparator;

/**
 * Each constant pairs a label resource, a color resource and a comparator that puts the best value
 * first. The display strings use "-" when there are no stats or the value is not positive.
 */
public enum UserStatsType {
    GamesWon(R.string.user_profile_games_won,
             R.color.steel_blue,
             new Comparator<WFUserStats>() {
                 @Override
                 public int compare(WFUserStats lhs, WFUserStats rhs) {
                     // Subtracting lhs from rhs sorts in descending order, so the player with the
                     // most wins comes first.
                     return rhs.mWins - lhs.mWins;
                 }
             }) {
        @Override
        public String getDisplayStringForStats(WFUserStats stats) {
            return (stats == null || stats.mWins <= 0) ? "-" : String.valueOf(stats.mWins);
        }
    },
    HighestGameScore(R.string.user_stats_highest_scoring_game,
                     R.color.teal,
                     new Comparator<WFUserStats>() {
                         @Override
                         public int compare(WFUserStats lhs, WFUserStats rhs) {
                             return rhs.mHsgScore - lhs.mHsgScore;
                         }
                     }) {
        @Override
        public String getDisplayStringForStats(WFUserStats stats) {
            return (stats == null || stats.mHsgScore <= 0) ? "-" : String.valueOf(stats.mHsgScore);
        }
    },
    Fastest(R.string.user_stats_highest_fastest_subtitle,
            R.color.player_one_blue,
            new Comparator<WFUserStats>() {
                @Override
                public int compare(WFUserStats lhs, WFUserStats rhs) {
                    // The fastest speed may be held in either mSpeed or mFastestSpeed, so take the max.
                    double diff = (Math.max(rhs.mSpeed, rhs.mFastestSpeed) -
                            Math.max(lhs.mSpeed, lhs.mFastestSpeed));
                    // The double difference is turned into 1, -1 or 0 rather than cast to int,
                    // because a cast would turn a gap such as 0.4 into 0 and rank the two players
                    // as equal.
                    if (diff > 0) {
                        return 1;
                    } else if (diff < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }) {
        @Override
        public String getDisplayStringForStats(WFUserStats stats) {
            // The larger of mSpeed and mFastestSpeed decides whether anything is shown. The negated
            // comparison also catches NaN, because NaN > 0 is false.
            if (stats == null || !(Math.max(stats.mSpeed, stats.mFastestSpeed) > 0)) {
                return "-";
            } else {
                // "#.0" always prints one decimal place and no forced leading zero, e.g. 12.345
                // shows as "12.3" and 0.5 shows as ".5".
                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                return decimalFormat.format(Math.max(stats.mSpeed, stats.mFastestSpeed));
            }
        }
    },
    WinningStreak(R.string.user_stats_highest_winner_subtitle,
                  R.color.blush,
                  new Comparator<WFUserStats>() {
                      @Override
                      public int compare(WFUserStats lhs, WFUserStats rhs) {
                          return rhs.mWinningStreak - lhs.mWinningStreak;
                      }
                  }) {
        @Override
        public String getDisplayStringForStats(WFUserStats stats) {
            return (stats == null || stats.mWinningStreak <= 0) ? "-" : String.valueOf(stats.mWinningStreak);
        }
    },
    HighestScoringWord(R.string.user_stats_highest_scoring_word,
                       R.color.deep_aquamarine,
                       new Comparator<WFUserStats>() {
                           @Override
                           public int compare(WFUserStats lhs, WFUserStats rhs) {
                               // Ranking is by points, while the value displayed is the word
                               // itself.
                               return rhs.mHighestScoringWordPoints - lhs.mHighestScoringWordPoints;
                           }
                       }) {
        @Override
        public String getDisplayStringForStats(WFUserStats stats) {
            // A word is shown only when it is non-empty and its points are positive.
            return (stats == null || stats.mHighestScoringWord == null || stats.mHighestScoringWord.length() <= 0 ||
                    stats.mHighestScoringWordPoints <= 0) ? "-" : stats.mHighestScoringWord;
        }
    },
    LongestWord(R.string.user_stats_longest_word,
                R.color.amethyst,
                new Comparator<WFUserStats>() {
                    @Override
                    public int compare(WFUserStats lhs, WFUserStats rhs) {
                        String leftWord = lhs.mLongestWord;
                        String rightWord = rhs.mLongestWord;
                        // Null words sort after every non-null word. Words of the same length
                        // compare as equal, whatever their letters.
                        if (leftWord == null && rightWord == null) {
                            // If both words are null, they are equal.
                            return 0;
                        } else if (rightWord == null) {
                            // If rightWord is null and leftWord is not, then leftWord is first.
                            return -1;
                        } else if (leftWord == null) {
                            // If leftWord is null and rightWord is not, then rightWord is first.
                            return 1;
                        } else {
                            // Both words are not null, so return the difference in length.
                            return rhs.mLongestWord.length() - lhs.mLongestWord.length();
                        }
                    }
                }) {
        @Override
        public String getDisplayStringForStats(WFUserStats stats) {
            return (stats == null || stats.mLongestWord == null || stats.mLongestWord.length() <= 0)
                    ? "-" : stats.mLongestWord;
        }
    };

    private final Comparator<WFUserStats> mComparator;
    private final int mNameId;
    private final int mColorId;

    /**
     * Constants are ranked through getComparator, so each comparator must stay consistent with the
     * value that getDisplayStringForStats shows.
     */
    UserStatsType(int nameId, int colorId, Comparator<WFUserStats> comparator) {
        mComparator = comparator;
        mNameId = nameId;
        mColorId = colorId;
    }

    /**
     * @return The comparator used to determine this ordering.
     */
    public Comparator<WFUserStats> getComparator() {
        return mComparator;
    }

    /**
     * @return The R.string.* of the name for this stats type.
     */
    public int getNameStringResource() {
        return mNameId;
    }

    /**
     * @return The R.color.* of the color for this stats type.
     */
    public int getColorResource() {
        return mColorId;
    }

    /**
     * Most UserStats types are integers and can be gotten from the WFUserStats object exactly.
     * Some require a bit of extra formatting and this does it.
     * @param stats The user stats object.
     * @return The human-readable string to display for these stats.
     */
    public abstract String getDisplayStringForStats(WFUserStats stats);
}

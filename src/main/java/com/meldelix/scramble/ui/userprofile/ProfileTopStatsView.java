/*
 * Fills three counters, games played, wins and current winning streak, straight from the public
 * fields of a WFUserStats. Null stats blank all three.
 */
package com.meldelix.scramble.ui.userprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meldelix.scramble.datamodel.WFUserStats;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.TextView;

/**
 * Displays games played, games won and current streak in a couple TextViews.
 */
public class ProfileTopStatsView extends LinearLayout {
    private TextView mGamesPlayed;
    private TextView mStreakCount;
    private TextView mGamesWon;

    public ProfileTopStatsView(Context context) {
        super(context);
    }

    public ProfileTopStatsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileTopStatsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Caches the three counter views; setUserProfileStats must not be called before this.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mGamesPlayed = (TextView) findViewById(R.id.user_profile_games_played_stat);
        mGamesWon = (TextView) findViewById(R.id.user_profile_games_won_stat);
        mStreakCount = (TextView) findViewById(R.id.user_profile_streak_stat);
    }

    public void setUserProfileStats(WFUserStats stats) {
        // Empty strings, not zeros, are shown for null stats, so missing data cannot be mistaken
        // for real zero counts.
        if (stats == null) {
            mGamesPlayed.setText("");
            mStreakCount.setText("");
            mGamesWon.setText("");
        } else {
            // The games played counter shows mGameScoreCount, and each int is turned into its
            // decimal string form.
            mGamesPlayed.setText(String.valueOf(stats.mGameScoreCount));
            mStreakCount.setText(String.valueOf(stats.mCurrentWinningStreak));
            mGamesWon.setText(String.valueOf(stats.mWins));
        }
    }
}

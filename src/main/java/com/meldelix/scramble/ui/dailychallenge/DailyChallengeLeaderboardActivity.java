/*
 * Shows the daily challenge leaderboards in three swipeable tabs (yesterday, today and weekly) on
 * top of the base LeaderboardActivity. initCreate installs the tab adapter and wires the two
 * header buttons. It also builds one header description per tab from the current challenge, the
 * challenge whose id is one lower, and the time left until the Sunday after today's expiry. The
 * adapter builds each tab's fragment through newFragment, passing the rules-screen flag. Page
 * changes swap the header text through updateHeaderDescriptionBar.
 */
package com.meldelix.scramble.ui.dailychallenge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtGenus;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallenge;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.ScrambleUIUtils;
import com.meldelix.scramble.ui.leaderboard.LeaderboardActivity;
import com.meldelix.scramble.ui.leaderboard.LeaderboardActivity.WeeklyLeaderboardContainerAdapter;
import com.meldelix.scramble.ui.leaderboard.LeaderboardFragment;
import com.meldelix.scramble.ui.widget.DrawableButton;

import java.util.Calendar;
import java.util.Date;

public class DailyChallengeLeaderboardActivity extends LeaderboardActivity {
    /**
     * These hold the header texts for tabs 0, 1 and 2. All three stay null when there is no
     * current challenge, and the yesterday text also stays null when the previous challenge is
     * missing.
     */
    private Spanned mDailyChallengeDescriptionYesterday;
    private Spanned mDailyChallengeDescriptionToday;
    private Spanned mDailyChallengeDescriptionWeekly;
    /**
     * Set from the IS_FROM_RULES_SCREEN extra, and false when the intent has no extras; the
     * adapter passes it to every tab fragment.
     */
    boolean mIsFromRulesScreen;

    @Override
    protected void initCreate() {

        mTabAdapter = new DailyChallengeWeeklyLeaderboardContainerAdapter(this, getSupportFragmentManager());
        mViewPager = initViewPager();

        final DrawableButton yellowButton = (DrawableButton) this.findViewById(R.id.daily_challenge_leaderboard_yellow_button);
        final DrawableButton whiteButton = (DrawableButton) this.findViewById(R.id.daily_challenge_leaderboard_white_button);

        // hide menu button if entering from rules screen
        Bundle bundle = getIntent().getExtras();
        mIsFromRulesScreen = (bundle != null && bundle.getBoolean("IS_FROM_RULES_SCREEN"));
        // Opened from the rules screen, the yellow button turns into a plain back button and the
        // menu button is hidden. Otherwise the white button logs a menu click, plays a sound and
        // finishes with result code 3.
        if (mIsFromRulesScreen) {
            yellowButton.setText(getString(R.string.btn_back));
            whiteButton.setVisibility(View.GONE);
        } else {
            whiteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.NEW_DC, ZtPhylum.LEADERBOARD, ZtClass.CLICK_MENU);
                    Services.getSoundManager().playSound(1019);
                    setResult(3);
                    finish();
                }
            });
        }

        // Setup the Daily Challenge descriptions and expiry times.
        long timestamp = ManagerRegistry.getTokenManager().getCurrentTimeWithOffset();
        final DailyChallenge todayDc = ManagerRegistry.getDailyChallengeManager().getCurrentDailyChallenge(timestamp);
        // Completion is read only once, here, so the analytics family logged by the yellow button
        // reflects the state when the screen was created.
        final boolean dcSuccess = ManagerRegistry.getDailyChallengeManager().isChallengeCompleted(todayDc);
        yellowButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Retry analytics are skipped when the screen was opened from the rules screen,
                // but the sound plays and the activity finishes either way.
                if (!mIsFromRulesScreen) {
                    Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.NEW_DC, ZtPhylum.LEADERBOARD, ZtClass.RETRY,
                            dcSuccess?ZtFamily.COMPLETE:ZtFamily.INCOMPLETE);
                }
                Services.getSoundManager().playSound(1019);
                finish();
            }
        } );

        // Without a current challenge no description is built and the header is left as it is.
        if (todayDc != null) {
            mDailyChallengeDescriptionToday = Html.fromHtml(getResources().getString(R.string.daily_challenge_leaderboard_description_today_yesterday, todayDc.getDescription(this, false)));

            // The previous challenge is found by today's id minus one, and if none exists its
            // description stays null.
            DailyChallenge yesterdayDc = ManagerRegistry.getDailyChallengeManager().getDailyChallenge(todayDc.getId()-1);
            if (yesterdayDc != null) {
                mDailyChallengeDescriptionYesterday = Html.fromHtml(getResources().getString(R.string.daily_challenge_leaderboard_description_today_yesterday, yesterdayDc.getDescription(this, false)));
            }

            Calendar oneWeekFromStartOfToday = Calendar.getInstance();
            Date dailyChallengeExpiryDate = new Date(todayDc.getExpireTime());
            oneWeekFromStartOfToday.setTime(dailyChallengeExpiryDate);

            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 7 - (day - 1) moves the
            // expiry forward to a Sunday and keeps its time of day. A Wednesday (4) gives 4 days,
            // a Saturday gives 1, and a Sunday gives a full 7, never 0.
            int currentDay = oneWeekFromStartOfToday.get(Calendar.DAY_OF_WEEK);
            int daysUntilSunday = 7 - (currentDay-1);
            oneWeekFromStartOfToday.add(Calendar.DAY_OF_MONTH, daysUntilSunday);

            // The clock is read again with the token manager's offset, and the gap to that Sunday
            // becomes the remaining-time text in the weekly description.
            long currentTime = ManagerRegistry.getTokenManager().getCurrentTimeWithOffset();
            String timeUntilCompletion = ScrambleUIUtils.getTimeRemainingString(oneWeekFromStartOfToday.getTimeInMillis() - currentTime, getApplicationContext());
            mDailyChallengeDescriptionWeekly = Html.fromHtml(getResources().getString(R.string.daily_challenge_leaderboard_description_weekly, timeUntilCompletion));

            // Position 1 is the today tab, so its text is shown first.
            updateHeaderDescriptionBar(1);
        }
    }

    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.daily_challenge_leaderboard);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.daily_challenge_leaderboard_activity;
    }

    /**
     * Packs every tab setting into the fragment's arguments bundle under fixed string keys. The
     * adapter always passes true for disableHeaderCell and false for showEmptyUi.
     */
    final DailyChallengeLeaderboardFragment newFragment(
                                String leaderboardType,
                                String periodOffsetFromCurrent,
                                boolean fetchOnCreateView,
                                String ztrackTabName,
                                boolean disableHeaderCell,
                                boolean showEmptyUi,
                                boolean isFromRulesScreen) {
        Bundle args = new Bundle();
        args.putString("LEADERBOARD_NAME", leaderboardType);
        args.putString("PERIOD_OFFSET", periodOffsetFromCurrent);
        args.putBoolean("FETCH_ON_CREATE_VIEW", fetchOnCreateView);
        args.putString("ZTRACK_NAME", ztrackTabName);
        args.putBoolean("DISABLE_HEADER_CELL", disableHeaderCell);
        args.putBoolean("SHOW_EMPTY_UI", showEmptyUi);
        args.putBoolean("IS_FROM_RULES_SCREEN", isFromRulesScreen);

        DailyChallengeLeaderboardFragment frag = new DailyChallengeLeaderboardFragment();
        frag.setArguments(args);
        return frag;
    }

    /**
     * This base-class factory returns a fragment with no arguments, unlike the overload the
     * adapter uses.
     */
    @Override
    protected LeaderboardFragment newFragment() {
        return new DailyChallengeLeaderboardFragment();
    }

    @Override
    protected void onListenerPageSelected(int position) {
        if (mTabAdapter != null) {
            // When no fragment has been created for this position yet, neither the page-selected
            // notice nor the header update happens.
            DailyChallengeLeaderboardFragment lfrag = (DailyChallengeLeaderboardFragment) mTabAdapter.getCreatedFragment(position);
            if (lfrag != null) {
                lfrag.notifyPageSelected();
                updateHeaderDescriptionBar(position);
            }
        }

    }

    /**
     * Positions 0, 1 and 2 show the yesterday, today and weekly texts, and any other position
     * clears the header.
     */
    public void updateHeaderDescriptionBar(int position) {
        if (position == 0) {
            mLeaderboardDescriptionView.setText(mDailyChallengeDescriptionYesterday);
        } else if (position == 1) {
            mLeaderboardDescriptionView.setText(mDailyChallengeDescriptionToday);
        } else if (position == 2) {
            mLeaderboardDescriptionView.setText(mDailyChallengeDescriptionWeekly);
        } else {
            mLeaderboardDescriptionView.setText("");
        }
    }

    /**
     * Supplies the three daily challenge tabs in place of the base weekly ones. It keeps a typed
     * reference to the activity for building fragments and titles.
     */
    class DailyChallengeWeeklyLeaderboardContainerAdapter extends WeeklyLeaderboardContainerAdapter {
        final DailyChallengeLeaderboardActivity leaderboardActivity;

        public DailyChallengeWeeklyLeaderboardContainerAdapter(DailyChallengeLeaderboardActivity context,
                                                               FragmentManager fm) {
            super(context, fm);
            this.leaderboardActivity = context;
        }

        @Override
        public Fragment getItem(int position) {
            String leaderboardName;
            String periodOffsetFromCurrent;
            String ztrackTabName;
            boolean fetchOnCreateView;
            // Positions 0 and 1 share the daily board, with period offset 1 for yesterday and 0
            // for today, while position 2 uses the weekly board at offset 0. Only the today tab
            // fetches on view creation, and unknown positions fall back to the yesterday settings.
            switch (position) {
                case 0:
                    leaderboardName = "daily7---DailyChallenge";
                    periodOffsetFromCurrent = "1";
                    ztrackTabName = ZtGenus.YESTERDAY.name();
                    fetchOnCreateView = false;
                    break;
                case 1:
                    leaderboardName = "daily7---DailyChallenge";
                    periodOffsetFromCurrent = "0";
                    ztrackTabName = "today";
                    fetchOnCreateView = true;
                    break;
                case 2:
                    leaderboardName = "weekly---DailyChallenge";
                    periodOffsetFromCurrent = "0";
                    ztrackTabName = ZtGenus.WEEKLY.name();
                    fetchOnCreateView = false;
                    break;
                default:
                    leaderboardName = "daily7---DailyChallenge";
                    periodOffsetFromCurrent = "1";
                    ztrackTabName = ZtGenus.YESTERDAY.name();
                    fetchOnCreateView = false;
                    break;

            }
            DailyChallengeLeaderboardFragment fragemnt = leaderboardActivity.newFragment(
                    leaderboardName,
                    periodOffsetFromCurrent,
                    fetchOnCreateView,
                    ztrackTabName,
                    true,
                    false,
                    leaderboardActivity.mIsFromRulesScreen);
            // Each new fragment is recorded in mPageReferenceMap under its position, replacing any
            // earlier entry there.
            mPageReferenceMap.put(Integer.valueOf(position), fragemnt);
            return fragemnt;
        }

        @Override
        public String getPageTitle(int position) {
            String title;
            // Titles follow the same positions as getItem, and unknown positions are titled as
            // yesterday.
            switch(position) {
                case 0:
                    title = leaderboardActivity.getString(R.string.daily_challenge_tab_yesterday); break;
                case 1:
                    title = leaderboardActivity.getString(R.string.daily_challenge_tab_today); break;
                case 2:
                    title = leaderboardActivity.getString(R.string.daily_challenge_tab_weekly); break;
                default:
                    title = leaderboardActivity.getString(R.string.daily_challenge_tab_yesterday); break;
            }
            return title;
        }

    }

}

/*
 * Shows the tournament leaderboards for one tournament table, chosen by the TOURNAMENT_TABLE_NAME
 * intent extra. The boards appear as swipeable pages for today and this week, plus this month when
 * the config enables it. initCreate reads the extra, builds the nested adapter and the pager, and
 * wires two footer buttons that switch between the global and friends sub-boards. The adapter asks
 * TournamentsLeaderboardManager for a leaderboard name for each page and builds each fragment
 * through newFragment, which copies the table name into the fragment arguments. Page changes and
 * sub-board changes are passed to the current fragment and counted in analytics.
 */
package com.meldelix.scramble.ui.tournaments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.Window;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.tournaments.TournamentsLeaderboardManager;
import com.meldelix.scramble.appmodel.tournaments.TournamentsLeaderboardManager.TournamentsLeaderboardTimeRange;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.ScrambleUIUtils;
import com.meldelix.scramble.ui.leaderboard.LeaderboardActivity;
import com.meldelix.scramble.ui.leaderboard.LeaderboardActivity.WeeklyLeaderboardContainerAdapter;
import com.meldelix.scramble.ui.leaderboard.LeaderboardFragment;
import com.meldelix.scramble.ui.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class TournamentsLeaderboardActivity extends LeaderboardActivity {
    public static final int NUMBER_OF_TABS_WITHOUT_MONTHLY = 2;
    /**
     * Maps each known table name to the string resource for its title. A table name that is not in
     * the map gives a blank title.
     */
    private Map<String, Integer> mTournamentTableMap = new HashMap<String, Integer>() { { put("classic", Integer.valueOf(R.string.tournaments_leaderboard_classic)); put("classic_bonus", Integer.valueOf(R.string.tournaments_leaderboard_classic_bonus)); put("blitz", Integer.valueOf(R.string.tournaments_leaderboard_blitz)); put("blitz_bonus", Integer.valueOf(R.string.tournaments_leaderboard_blitz_bonus)); put("flash", Integer.valueOf(R.string.tournaments_leaderboard_flash)); put("flash_bonus", Integer.valueOf(R.string.tournaments_leaderboard_flash_bonus)); } };
    /**
     * Set from the intent extra in initCreate. It stays empty when there are no extras. It becomes
     * null when extras exist without that key, and a null name matches no map entry, so the title
     * is blank.
     */
    String mTournamentTableName = "";

    @Override
    public String getActionBarTitle() {
        Integer stringID = this.mTournamentTableMap.get(this.mTournamentTableName);
        if (stringID != null) {
            return getResources().getString(stringID.intValue());
        }
        return "";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tournaments_leaderboard_activity;
    }

    @Override
    protected ViewPager initViewPager() {
        ViewPager viewPager = super.initViewPager();
        // Forces the first page, the today board, after the base class has set up the pager.
        viewPager.setCurrentItem(0);
        return viewPager;
    }

    /**
     * Treats endTime as the start of the shown period: the period end is endTime plus the page's
     * period length, and the label shows that end minus the offset-adjusted current time. For
     * example, on the today page with endTime 1,000 ms before now, the remaining time is
     * 86,400,000 - 1,000 = 86,399,000 ms.
     */
    @Override
    public void updateLeaderboardResetTime(long endTime) {
        String stringTimeRemaining = "";
        switch (this.mViewPager.getCurrentItem()) {
            case 0:
                stringTimeRemaining = ScrambleUIUtils.getTimeRemainingString((endTime + 86400000L) - ManagerRegistry.getTokenManager().getCurrentTimeWithOffset(), ScrambleApplication.getInstance());
                break;
            case 1:
                stringTimeRemaining = ScrambleUIUtils.getTimeRemainingString((604800000L + endTime) - ManagerRegistry.getTokenManager().getCurrentTimeWithOffset(), ScrambleApplication.getInstance());
                break;
            case 2:
                long currentTimeWithOffset = ManagerRegistry.getTokenManager().getCurrentTimeWithOffset();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(currentTimeWithOffset);
                // Calendar field 5 is DAY_OF_MONTH, so the period is the number of days in the
                // month that holds the current time. For a 30-day month, 2,592,000,000 ms is added
                // to endTime.
                stringTimeRemaining = ScrambleUIUtils.getTimeRemainingString((calendar.getActualMaximum(5) * 86400000L) + endTime - currentTimeWithOffset, ScrambleApplication.getInstance());
                break;
        }
        // Any other page index leaves the string empty, so the label shows the "ends in" text with
        // no time in it.
        this.mLeaderboardResetTimeView.setText(getResources().getString(R.string.tournaments_leaderboard_ends_in, new Object[]{stringTimeRemaining}));
    }

    @Override
    protected void initCreate() {
        this.mLeaderboardDescriptionView.setText(Html.fromHtml(getString(R.string.tournaments_leaderboard_1st_place_finishes)));
        this.mTabAdapter = new TournamentsWeeklyLeaderboardContainerAdapter(this, getSupportFragmentManager());
        this.mViewPager = initViewPager();
        this.mLeaderboardResetTimeView = (TextView) findViewById(R.id.leaderboard_reset_time);
        this.mFooterLeftToggleButton = findViewById(R.id.tournaments_leaderboard_global_button);
        this.mFooterLeftToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TournamentsLeaderboardActivity.this.onClickFooterLeftButton();
            }
        });
        this.mFooterRightToggleButton = findViewById(R.id.tournaments_leaderboard_friends_button);
        this.mFooterRightToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TournamentsLeaderboardActivity.this.onClickFooterRightButton();
            }
        });
        // Starts on sub-type 0, the global board, and marks the left button pressed to match.
        // onSubTabClicked compares each click against this value.
        this.mBoardSubTypeSelected = 0;
        this.mFooterLeftToggleButton.setBackgroundResource(R.drawable.leaderboard_footer_left_button_pressed_background);
        // Without extras the name stays empty, which gives a blank title and an empty table name
        // in the fragment arguments and in analytics.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.mTournamentTableName = extras.getString("TOURNAMENT_TABLE_NAME");
        }
        refreshActionBarTitle();
    }

    @Override
    protected LeaderboardFragment newFragment() {
        return new TournamentsLeaderboardFragment();
    }

    /**
     * Packs the page settings and the current table name into the arguments bundle. The name is
     * read when the fragment is built, so a later change to mTournamentTableName does not reach
     * fragments that already exist.
     */
    final TournamentsLeaderboardFragment newFragment(String leaderboardName, boolean fetchOnCreateView, String zTrackName, boolean showEmptyUI) {
        Bundle bundle = new Bundle();
        bundle.putString("LEADERBOARD_NAME", leaderboardName);
        bundle.putBoolean("FETCH_ON_CREATE_VIEW", fetchOnCreateView);
        bundle.putString("ZTRACK_NAME", zTrackName);
        bundle.putBoolean("SHOW_EMPTY_UI", showEmptyUI);
        bundle.putString("TOURNAMENT_TABLE_NAME", this.mTournamentTableName);
        TournamentsLeaderboardFragment fragment = new TournamentsLeaderboardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setStatusBarColor exists only from API 21, so older versions keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // lets the window draw the status bar background itself
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(getResources().getColor(R.color.token_bar_background));
        }
    }

    /**
     * A click on the sub-type that is already selected changes nothing but is still logged. A
     * click on a new sub-type is ignored entirely, with no logging, when the current page's
     * fragment is not created yet or is refreshing. This keeps the button state and the fragment's
     * board in step.
     */
    @Override
    protected void onSubTabClicked(int subTypeClicked) {
        if (this.mBoardSubTypeSelected != subTypeClicked) {
            LeaderboardFragment currentFragment = this.mTabAdapter.getCreatedFragment(this.mViewPager.getCurrentItem());
            if (currentFragment == null || currentFragment.isRefreshingUI()) {
                return;
            }
            // Any value other than 0 or 1 still updates the selection and notifies the fragment,
            // but leaves both button backgrounds unchanged.
            if (subTypeClicked == 0) {
                this.mFooterLeftToggleButton.setBackgroundResource(R.drawable.leaderboard_footer_left_button_pressed_background);
                this.mFooterRightToggleButton.setBackgroundResource(R.drawable.leaderboard_footer_right_button_background);
            } else if (subTypeClicked == 1) {
                this.mFooterLeftToggleButton.setBackgroundResource(R.drawable.leaderboard_footer_left_button_background);
                this.mFooterRightToggleButton.setBackgroundResource(R.drawable.leaderboard_footer_right_button_pressed_background);
            }
            this.mBoardSubTypeSelected = subTypeClicked;
            currentFragment.notifyBoardSubTypeChanged(this.mBoardSubTypeSelected);
        }
        // Every non-zero sub-type is logged as friends.
        String subBoard = subTypeClicked == 0 ? "global" : "friends";
        Services.getAnalytics().trackCount(ZtCounter.FLOWS, "tournament_leaderboard", subBoard, "click", this.mTournamentTableName, null, 0L, null);
    }

    /**
     * Does nothing if the fragment for the selected page has not been created yet. Otherwise it
     * shows the reset-time label, logs the page, and passes the current sub-type to the fragment.
     * Every position other than 1 and 2 is logged as today.
     */
    @Override
    protected void onListenerPageSelected(int pos) {
        if (this.mTabAdapter != null) {
            TournamentsLeaderboardFragment currentFragment = (TournamentsLeaderboardFragment) this.mTabAdapter.getCreatedFragment(pos);
            if (currentFragment != null) {
                String subBoard = "today";
                switch (pos) {
                    case 1:
                        subBoard = ZtPhylum.THIS_WEEK.toString();
                        break;
                    case 2:
                        subBoard = "this_month";
                        break;
                }
                this.mLeaderboardResetTimeView.setVisibility(View.VISIBLE);
                Services.getAnalytics().trackCount(ZtCounter.FLOWS, "tournament_leaderboard", subBoard, ZtClass.CLICK, this.mTournamentTableName, null, 0L, null);
                currentFragment.notifyPageSelected(this.mBoardSubTypeSelected);
            }
        }
    }

    /**
     * Builds one fragment for each page and records each one in mPageReferenceMap under its
     * position. Position 1 is this week, position 2 is this month, and every other position is
     * today.
     */
    static class TournamentsWeeklyLeaderboardContainerAdapter extends WeeklyLeaderboardContainerAdapter {
        final TournamentsLeaderboardActivity activity;

        public TournamentsWeeklyLeaderboardContainerAdapter(TournamentsLeaderboardActivity activity, FragmentManager manager) {
            super(activity, manager);
            this.activity = activity;
        }

        /**
         * Only the today page sets fetchOnCreateView, so the week and month fragments are created
         * without fetching on view creation. All pages pass false for the empty UI flag.
         */
        @Override
        public Fragment getItem(int position) {
            String leaderboardName;
            TournamentsLeaderboardFragment fragment;
            TournamentsLeaderboardManager leaderboardManager = ManagerRegistry.getTournamentsLeaderboardManager();
            String timeRange = "";
            boolean fetchOnCreateView = false;
            switch (position) {
                case 1:
                    leaderboardName = leaderboardManager.getTournamentLeaderboardName(this.activity.mTournamentTableName, TournamentsLeaderboardTimeRange.THIS_WEEK);
                    timeRange = ZtPhylum.THIS_WEEK.toString();
                    break;
                case 2:
                    leaderboardName = leaderboardManager.getTournamentLeaderboardName(this.activity.mTournamentTableName, TournamentsLeaderboardTimeRange.THIS_MONTH);
                    timeRange = "this_month";
                    break;
                default:
                    fetchOnCreateView = true;
                    leaderboardName = leaderboardManager.getTournamentLeaderboardName(this.activity.mTournamentTableName, TournamentsLeaderboardTimeRange.TODAY);
                    timeRange = "today";
                    break;
            }
            fragment = this.activity.newFragment(leaderboardName, fetchOnCreateView, timeRange, false);
            this.mPageReferenceMap.put(Integer.valueOf(position), fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Returns 2 pages when the monthly flag is off, so position 2 and its month branches
            // are reached only when the flag is on.
            return ScrambleAppConfig.isTournamentLeaderboardMonthlyEnabled() ? 3 : 2;
        }

        @Override
        public String getPageTitle(int position) {
            switch (position) {
                case 1:
                    return this.activity.getString(R.string.tournaments_leaderboard_this_week);
                case 2:
                    return this.activity.getString(R.string.tournaments_leaderboard_this_month);
                default:
                    return this.activity.getString(R.string.tournaments_leaderboard_today);
            }
        }
    }
}

package com.meldelix.scramble.ui.tournaments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.tournaments.TournamentsLeaderboardManager;
import com.meldelix.scramble.appmodel.tournaments.TournamentsLeaderboardManager.TournamentsLeaderboardTimeRange;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.leaderboard.LeaderboardActivity.WeeklyLeaderboardContainerAdapter;

/**
 * Pager adapter with one TournamentsLeaderboardFragment per time range: 0 is today, 1 is this
 * week, 2 is this month. The month page exists only when getCount reports 3.
 */
class TournamentsLeaderboardActivity$TournamentsWeeklyLeaderboardContainerAdapter extends WeeklyLeaderboardContainerAdapter {
    final TournamentsLeaderboardActivity activity;

    public TournamentsLeaderboardActivity$TournamentsWeeklyLeaderboardContainerAdapter(TournamentsLeaderboardActivity activity, FragmentManager manager) {
        super(activity, manager);
        this.activity = activity;
    }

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
                // Only Today, the page shown first, fetches as soon as its view is created. Any
                // position other than 1 or 2 also lands here.
                fetchOnCreateView = true;
                leaderboardName = leaderboardManager.getTournamentLeaderboardName(this.activity.mTournamentTableName, TournamentsLeaderboardTimeRange.TODAY);
                timeRange = "today";
                break;
        }
        fragment = this.activity.newFragment(leaderboardName, fetchOnCreateView, timeRange, false);
        // The fragment is recorded by position, so the activity can later look up the created page
        // by pager index.
        this.mPageReferenceMap.put(Integer.valueOf(position), fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        // Without the monthly flag the count equals NUMBER_OF_TABS_WITHOUT_MONTHLY.
        return ScrambleAppConfig.isTournamentLeaderboardMonthlyEnabled() ? 3 : 2;
    }

    @Override
    public String getPageTitle(int position) {
        // Titles follow the same position mapping as getItem, with unknown positions titled Today.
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

/*
 * Shows one tournament leaderboard as a list, loading either the global board (sub type 0) or the
 * friends board (sub type 1) through the leaderboard center. extractArguments picks the tournament
 * table and leaderboard name, and assembleFetchKeyOrFail copies that name into the fetch key that
 * refreshUI passes to the center along with it. refreshUIWithRows fills the adapter from a row
 * list and then either scrolls to the current user or restores the saved list position. Per-board
 * flags make the first visit to each board force a fetch when the network is up, and make the
 * first filled result for that board jump to the user's row. On the global board a floating header
 * and footer appear around the twentieth row so the user can jump back to the top twenty or to
 * their own rank.
 */
package com.meldelix.scramble.ui.tournaments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.WFLeaderboardCenter;
import com.meldelix.scramble.appmodel.tournaments.TournamentsLeaderboardManager;
import com.meldelix.scramble.appmodel.tournaments.TournamentsLeaderboardManager.TournamentsLeaderboardTimeRange;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.leaderboard.LeaderboardFragment;
import com.meldelix.scramble.ui.leaderboard.LeaderboardRow;
import com.meldelix.scramble.ui.tournaments.dialogs.TournamentDialogStatistics;
import com.meldelix.scramble.ui.widget.Button;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.List;

public class TournamentsLeaderboardFragment extends LeaderboardFragment {
    private String mLeaderboardName;
    /**
     * Scroll duration in milliseconds, passed to every smoothScrollToPositionFromTop call in this
     * fragment.
     */
    private final int SCROLL_ANIMATION_DURATION = 400;
    /**
     * Starts empty, and extractArguments replaces a missing value with "classic". It is sent as a
     * value in every analytics event here.
     */
    String mTournamentTableName;

    View mTopTwentyHeader;
    View mMyRankFooter;
    Context mContext;

    /**
     * First-visit flags, one pair per board. The force-fetch pair is set by notifyPageSelected,
     * notifyBoardSubTypeChanged and onCreateView. The scroll pair is set in refreshUIWithRows.
     */
    protected boolean mHasForceFetchedGlobalOnVisible;
    protected boolean mHasForceFetchedFriendsOnVisible;
    protected boolean mHasScrolledToGlobalUserPosition;
    protected boolean mHasScrolledToFriendsUserPosition;

    public TournamentsLeaderboardFragment() {
        mTournamentTableName = "";
        mHasForceFetchedGlobalOnVisible = false;
        mHasForceFetchedFriendsOnVisible = false;
        mHasScrolledToGlobalUserPosition = false;
        mHasScrolledToFriendsUserPosition = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached so that listeners and refreshes can check for null before running network checks
        // or fetches.
        mContext = getContext();
    }

    @Override
    protected void assembleFetchKeyOrFail() {
        Activity activity = this.getActivity();
        if (activity != null) {
            // A missing or empty leaderboard name closes the host activity. With no activity
            // attached, nothing happens and the fetch key keeps its previous value.
            if (TextUtils.isEmpty(mLeaderboardName)) {
                activity.finish();
            } else {
                mLeaderboardFetchKey = mLeaderboardName;
            }
        }
    }

    @Override
    protected void extractArguments() {
        super.extractArguments();
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            mTournamentTableName = arguments.getString("TOURNAMENT_TABLE_NAME");
            mLeaderboardName = arguments.getString("LEADERBOARD_NAME");
        }

        // Bundle.getString gives null for an absent key, so a bundle without a table name still
        // gets a usable default.
        if (mTournamentTableName == null) {
            mTournamentTableName = "classic";
        }

        // The host must be a TournamentsLeaderboardActivity for this cast to work. The name
        // derived here is the table's leaderboard for the TODAY time range.
        if (mLeaderboardName == null) {
            TournamentsLeaderboardActivity activity = (TournamentsLeaderboardActivity) this.getActivity();
            if (activity != null) {
                mLeaderboardName = ManagerRegistry.getTournamentsLeaderboardManager().getTournamentLeaderboardName(mTournamentTableName, TournamentsLeaderboardTimeRange.TODAY);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tournaments_leaderboard, container, false);

        mLoadingContainer = view.findViewById(R.id.loading_container);
        mLoadingProgressBar = view.findViewById(R.id.loading_progress_bar);
        mLoadingTextView = (TextView)view.findViewById(R.id.loading_textview);
        mEmptyLeaderBoardContainer = view.findViewById(R.id.quick_play_container);

        mLoadingTryAgainButton = (Button)view.findViewById(R.id.loading_try_again);
        mLoadingTryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading state is shown only when the network is up. refreshUI still always
                // runs with a forced fetch, and it shows loading itself if no refresh is already
                // running.
                if (mContext != null) {
                    boolean networkAvailable = AndroidUtils.isNetworkAvailable(mContext);
                    if (networkAvailable) {
                        toggleViewState(VIEW_STATE_LOADING);
                    }
                }

                refreshUI(true);
            }
        });

        mListView = (ListView)view.findViewById(R.id.list_leaderboard);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so the header count is subtracted to get
                // the adapter index. For example, with one header, position 5 becomes adapter row
                // 4.
                int offsetPosition = position - mListView.getHeaderViewsCount();
                int userPosition = ((TournamentsLeaderboardAdapter) mAdapter).getCurrentUserPosition();
                LeaderboardRow selectedRow = mAdapter.getItem(offsetPosition);
                // Tapping a section divider jumps to the top when the adapter says the top-twenty
                // row is visible, and to the user's own row otherwise.
                if (selectedRow.mIsSectionDivider) {
                    if (((TournamentsLeaderboardAdapter) mAdapter).getIsTopTwentyRowVisible()) {
                        mListView.smoothScrollToPositionFromTop(0, 0, SCROLL_ANIMATION_DURATION);
                    } else {
                        mListView.smoothScrollToPositionFromTop(userPosition, 0, SCROLL_ANIMATION_DURATION);
                    }
                } else {
                    int rank = ((TournamentsLeaderboardAdapter) mAdapter).getCurrentUserRank();
                    // A player row opens the statistics dialog on the friends board at any
                    // position. On the global board it opens only when the user's rank is known
                    // and at most 30, or the row index is 20 or more. For example, with rank 45,
                    // tapping row 10 does nothing and tapping row 25 opens the dialog. The
                    // analytics label compares the tapped row with the user's row.
                    if (mBoardSubTypeDisplayed == 1 || (rank != -1 && rank <= 30) || offsetPosition >= 20) {
                        onPlayerRowClick(selectedRow);
                        Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtCounter.FLOWS, "tournament_leaderboard", (offsetPosition < userPosition)? "higher" : "lower", ScrambleAnalytics.ZtClass.CLICK, mTournamentTableName, null, 0, null);
                    }
                }
            }
        });
        mAdapter = new TournamentsLeaderboardAdapter(mContext, this);
        mListView.setAdapter(mAdapter);

        toggleViewState(VIEW_STATE_LOADING);

        Bundle arguments = this.getArguments();
        // When asked to fetch on view creation, the global board is marked as force-fetched only
        // if the network is up. Otherwise a later page selection can still force a fetch.
        if (arguments != null && arguments.getBoolean("FETCH_ON_CREATE_VIEW", false)) {
            ztrackOnViewLeaderboardTab();
            boolean networkAvailable = AndroidUtils.isNetworkAvailable(mContext);
            if (networkAvailable) {
                mHasForceFetchedGlobalOnVisible = true;
            }
            refreshUI(networkAvailable);
        }

        // Both bars reuse the same divider layout and start hidden. The header's chevrons are
        // turned 270 degrees and the footer's 90, so the two point opposite ways.
        mTopTwentyHeader = view.findViewById(R.id.top_20_header);
        mTopTwentyHeader.setVisibility(View.GONE);
        TextView headerText = (TextView) mTopTwentyHeader.findViewById(R.id.tournaments_leaderboard_divider_text);
        headerText.setText(R.string.tournaments_leaderboard_see_top_20);
        mTopTwentyHeader.findViewById(R.id.tournaments_leaderboard_divider_left_chevron).setRotation(270);
        mTopTwentyHeader.findViewById(R.id.tournaments_leaderboard_divider_right_chevron).setRotation(270);
        mTopTwentyHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListView.smoothScrollToPositionFromTop(0, 0, SCROLL_ANIMATION_DURATION);
            }
        });

        mMyRankFooter = view.findViewById(R.id.my_rank_footer);
        mMyRankFooter.setVisibility(View.GONE);
        TextView backToMyRankText = (TextView) mMyRankFooter.findViewById(R.id.tournaments_leaderboard_divider_text);
        backToMyRankText.setText(R.string.tournaments_leaderboard_back_to_my_rank);
        mMyRankFooter.findViewById(R.id.tournaments_leaderboard_divider_left_chevron).setRotation(90);
        mMyRankFooter.findViewById(R.id.tournaments_leaderboard_divider_right_chevron).setRotation(90);
        mMyRankFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListView.smoothScrollToPositionFromTop(((TournamentsLeaderboardAdapter) mAdapter).getCurrentUserPosition(), 0, SCROLL_ANIMATION_DURATION);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Jump bars are managed only on the global board, with more than twenty rows, and
                // when the user is not a top player. Otherwise their visibility is left untouched.
                if (mBoardSubTypeDisplayed == 0
                    && mAdapter.getCount() > 20
                    && !((TournamentsLeaderboardAdapter) mAdapter).getIsCurrentUserATopPlayer()) {
                    int offsetPosition = firstVisibleItem - mListView.getHeaderViewsCount();
                    // The header appears once the first visible row has adapter index 20 or more,
                    // and this also sets the adapter's top-twenty-row flag. That flag decides
                    // where a divider tap scrolls.
                    if (offsetPosition >= 20) {
                        mTopTwentyHeader.setVisibility(View.VISIBLE);
                        ((TournamentsLeaderboardAdapter) mAdapter).setIsTopTwentyRowVisible(true);
                    } else {
                        mTopTwentyHeader.setVisibility(View.GONE);
                    }

                    // The footer appears while the last visible row index is at most 20. For
                    // example, with the first visible row at 0 and 12 rows visible, the last is
                    // 11, so the footer shows and the flag is cleared. Between these ranges both
                    // bars hide and the flag keeps its previous value.
                    if (offsetPosition + visibleItemCount - 1 <= 20) {
                        mMyRankFooter.setVisibility(View.VISIBLE);
                        ((TournamentsLeaderboardAdapter) mAdapter).setIsTopTwentyRowVisible(false);
                    } else {
                        mMyRankFooter.setVisibility(View.GONE);
                    }
                }

            }
        });

        return view;
    }

    protected void onPlayerRowClick(LeaderboardRow row) {
        if (row.mUser != null && mContext != null) {
            // Rows without a user, such as dividers, are ignored. The dialog is opened with the
            // row user's id.
            this.showDialog(TournamentDialogStatistics.newInstance(this, 0, row.mUser.getUserId(), -1L, 0, "", null));
        }
    }

    @Override
    protected void scrollToUserLeaderboardPosition(List<LeaderboardRow> rows) {
        // The rows argument is not used. The target comes from the adapter's stored position of
        // the current user.
        mListView.smoothScrollToPositionFromTop(((TournamentsLeaderboardAdapter)mAdapter).getCurrentUserPosition(), 0, SCROLL_ANIMATION_DURATION);
    }

    @Override
    protected void refreshUI(boolean isForceFetch) {
        // Only the call that flips the shared flag from false to true starts a fetch. While the
        // flag stays true, further calls return at once.
        if (!mIsRefreshingUI.getAndSet(true)) {
            toggleViewState(VIEW_STATE_LOADING);
            if (mContext != null) {
                WFLeaderboardCenter center = ManagerRegistry.getLeaderboardCenter();
                boolean isGlobal = (mBoardSubTypeDisplayed == 0);
                if (isGlobal) {
                    // Sub type 0 asks for global rows, and any other value asks for friends rows.
                    // Both requests use the leaderboard name and the fetch key.
                    center.getGlobalTournamentsRowData(mContext, mLeaderboardName, true, isForceFetch, mLeaderboardFetchKey);
                } else {
                    center.getFriendsTournamentsRowData(mContext, mLeaderboardName, isForceFetch, mLeaderboardFetchKey);
                }
            }
        }
    }

    @Override
    protected boolean refreshUIWithRows(final int firstVisibleRow, final List<LeaderboardRow> rows) {
        boolean needsScrollToUserPosition = false;
        updateLeaderboardResetTime();
        // A null or empty list clears the adapter. It shows the empty-board state when the network
        // is up, or the network-error state when it is not, and then returns false.
        if (CollectionUtils.isEmpty(rows)) {
            if (AndroidUtils.isNetworkAvailable(getContext())) {
                toggleViewState(VIEW_STATE_EMPTYBOARD);
            } else {
                toggleViewState(VIEW_STATE_NETWORK_ERROR);
            }
            mAdapter.clearRowData();
            mAdapter.notifyDataSetChanged();
            return false;
        } else {
            mAdapter.setRowData(rows);
            mAdapter.notifyDataSetChanged();
            toggleViewState(VIEW_STATE_LIST_VIEW);
            // The first filled result for each board scrolls to the user. Every later result
            // restores the position recorded when the user last left that board.
            if (mBoardSubTypeDisplayed == 0 && !mHasScrolledToGlobalUserPosition) {
                mHasScrolledToGlobalUserPosition = true;
                needsScrollToUserPosition = true;
            } else if (mBoardSubTypeDisplayed == 1
                       && !mHasScrolledToFriendsUserPosition) {
                mHasScrolledToFriendsUserPosition = true;
                needsScrollToUserPosition = true;
            } else {
                restoreCurrentListPosition(firstVisibleRow);
            }

            if (needsScrollToUserPosition) {
                // The scroll to the user is handed to ThreadUtils.runOnUiThread, after the adapter
                // has been refilled and told its data changed.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scrollToUserLeaderboardPosition(rows);
                    }
                });
            }
        }
        // True is returned for any non-empty list.
        return true;
    }

    @Override
    protected void updateLeaderboardResetTime() {
        if (mContext != null) {
            FragmentActivity activity = this.getActivity();
            long leaderboardResetTime = WFLeaderboardCenter.getLeaderboardResetTime(mContext, mLeaderboardName);
            // The reset time is passed to the host activity only when it is positive and an
            // activity is attached.
            if (activity != null &&  leaderboardResetTime > 0) {
                ((TournamentsLeaderboardActivity)activity).updateLeaderboardResetTime(leaderboardResetTime);
            }
        }
    }

    @Override
    public void notifyPageSelected(int boardSubType) {
        boolean isForceFetch = false;
        // A forced fetch happens on the first selection of each board, or whenever the adapter is
        // empty. The visit flag is set even when offline, but the fetch is forced only if the
        // network is available.
        if ((boardSubType == 0 && !mHasForceFetchedGlobalOnVisible)
            || (boardSubType == 1 && !mHasForceFetchedFriendsOnVisible)
            || mAdapter.getCount() == 0) {
            if (boardSubType == 0) {
                mHasForceFetchedGlobalOnVisible = true;
            } else {
                mHasForceFetchedFriendsOnVisible = true;
            }
            if (mContext != null) {
                isForceFetch = AndroidUtils.isNetworkAvailable(mContext);
            }
        }
        // The current board's position is saved before switching. A refresh runs even if the same
        // board is selected again.
        recordCurrentListPosition(mBoardSubTypeDisplayed);
        if (mBoardSubTypeDisplayed != boardSubType) {
            mBoardSubTypeDisplayed = boardSubType;
            setIsGlobal((mBoardSubTypeDisplayed == 0));
        }
        refreshUI(isForceFetch);
    }

    @Override
    public void notifyBoardSubTypeChanged(int boardSubType) {
        // Unlike notifyPageSelected, this does nothing when the requested board is already
        // displayed.
        if (mBoardSubTypeDisplayed != boardSubType) {
            boolean isForceFetch = false;
            if ((boardSubType == 0 && !mHasForceFetchedGlobalOnVisible)
                || (boardSubType == 1 && !mHasForceFetchedFriendsOnVisible)
                || mAdapter.getCount() == 0) {
                if (boardSubType == 0) {
                    mHasForceFetchedGlobalOnVisible = true;
                } else {
                    mHasForceFetchedFriendsOnVisible = true;
                }
                if (mContext != null) {
                    isForceFetch = AndroidUtils.isNetworkAvailable(mContext);
                }
            }

            recordCurrentListPosition(mBoardSubTypeDisplayed);
            mBoardSubTypeDisplayed = boardSubType;
            setIsGlobal((mBoardSubTypeDisplayed == 0));
            refreshUI(isForceFetch);
        }
    }

    @Override
    protected String getOnLeaderboardCellCreateType() {
        // The name of this game creation type identifies leaderboard cells opened from this
        // screen.
        return WFGame.WFGameCreationType.TournamentsLeaderboard.name();
    }

    @Override
    protected String getOnLeaderboardCellFlowZtrack() {
        return "tournament_leaderboard";
    }

    @Override
    protected void ztrackOnViewLeaderboardTab() {
        // Logs a view event with the base class's board name and this tournament table.
        Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtCounter.FLOWS, "tournament_leaderboard", mZTrackBoardName, ScrambleAnalytics.ZtClass.VIEW, mTournamentTableName, null, 0, null);
    }

    /**
     * Leaving the global board hides both jump bars, because the scroll listener stops updating
     * them on other boards and they would otherwise stay on screen.
     */
    private void setIsGlobal(boolean isGlobal) {
        if (isGlobal) {
            ((TournamentsLeaderboardAdapter)mAdapter).setIsGlobal(true);
        } else {
            ((TournamentsLeaderboardAdapter)mAdapter).setIsGlobal(false);
            mTopTwentyHeader.setVisibility(View.GONE);
            mMyRankFooter.setVisibility(View.GONE);
        }
    }
}

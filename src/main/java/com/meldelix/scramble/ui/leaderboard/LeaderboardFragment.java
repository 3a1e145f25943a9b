/*
 * Shows a leaderboard list fetched through the leaderboard center and switches the screen between
 * loading, empty, network-error and list states. onCreate reads the arguments, joins the
 * leaderboard names into an observer key and registers for results under it; onDestroy unregisters
 * with the same key. refreshUI asks for rows of the sub-board at index mBoardSubTypeDisplayed, an
 * atomic flag blocks overlapping requests until onGetRowResultOnUIThread clears it, and
 * refreshUIWithRows fills the adapter and places the scroll. Page and sub-type changes save the
 * scroll position per sub-board index so a later refresh can restore it, and the smart match
 * dialog uses mUserIdToCreateGame as its pending marker.
 */
package com.meldelix.scramble.ui.leaderboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.meldelix.scramble.ui.dialog.DialogIdDialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.LeaderboardNames;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtGenus;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.SocialShareImages;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.WFLeaderboardCenter;
import com.meldelix.scramble.appmodel.WFLeaderboardGetRowObserver;
import com.meldelix.scramble.appmodel.leanplum.LeanplumManager;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.base.WFBaseFragmentListener;
import com.meldelix.scramble.ui.common.OnTabClickedListener;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.userprofile.UserProfileActivity;
import com.meldelix.scramble.ui.widget.Button;
import com.meldelix.scramble.ui.widget.TextView;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives row results as a leaderboard-center observer and re-taps of its tab to scroll back to
 * the top.
 */
public class LeaderboardFragment extends BaseFragment implements
        WFLeaderboardGetRowObserver,
        OnTabClickedListener {

    /**
     * The host is notified only after a non-empty row list has been put into the list, not on
     * empty or failed loads.
     */
    public interface LeaderboardFragmentListener extends WFBaseFragmentListener {
        void onLeaderboardContentRefreshed();
    }

    /**
     * Request code of the smart match confirmation dialog; both dialog button callbacks act only
     * when they see this code.
     */
    public static final int CREATE_SMART_MATCH_DIALOG_REQUEST = 158;
    /**
     * Request code of the no-network dialog; neither button callback here reacts to it, so that
     * dialog only informs.
     */
    private static final int ALERT_DIALOG_REQUEST_NO_NETWORK = 159;

    /**
     * Argument keys read in extractArguments, except the fetch-on-create flag, which onCreateView
     * reads straight from the arguments.
     */
    protected static final String KEY_PARAM_MISSION_GROUP_NAME = "MISSION_GROUP_NAME";
    protected static final String KEY_PARAM_LEADERBOARD_NAMES = "LEADERBOARD_NAMES";
    protected static final String KEY_PARAM_IS_OVERALL_LEADERBOARD = "IS_OVERALL_LEADERBOARD";
    protected static final String KEY_PARAM_LAUNCHED_FROM_GAMEDETAILS = "LAUNCHED_FROM_GAME_DETAILS";
    protected static final String KEY_PARAM_HEADER_TITLE = "HEADER_TITLE";
    protected static final String KEY_PARAM_BUBBLE_UP_GAME_ID = "BUBBLE_UP_GAME_ID";
    protected static final String KEY_PARAM_THEME_NAME = "THEME_NAME";
    protected static final String KEY_PARAM_DISABLE_HEADER_CELL = "DISABLE_HEADER_CELL";
    protected static final String KEY_PARAM_SHOW_EMPTY_UI = "SHOW_EMPTY_UI";
    protected static final String KEY_PARAM_FETCH_ON_CREATE_VIEW = "FETCH_ON_CREATE_VIEW";
    protected static final String KEY_PARAMS_ZTRACK_NAME = "ZTRACK_NAME";
    public ListView mListView;
    protected View mListViewHeaderContainer;
    protected View mListViewHeaderRoot;
    public LeaderboardAdapter mAdapter;
    public TextView mLoadingTextView;
    public View mLoadingContainer;
    public View mLoadingProgressBar;
    public Button mLoadingTryAgainButton;
    public View mEmptyLeaderBoardContainer;
    /**
     * State codes passed to toggleViewState; each one shows a different container.
     */
    public int VIEW_STATE_LIST_VIEW = 0;
    public int VIEW_STATE_EMPTYBOARD = 1;
    public int VIEW_STATE_LOADING = 2;
    public int VIEW_STATE_NETWORK_ERROR = 3;
    /**
     * False until the first non-empty load, which centers on the current user; every later load
     * restores the saved position of the sub-board instead.
     */
    protected boolean hasScrollToUserPosition = false;
    /**
     * Set by refreshUI and cleared by the result callback, so while a request is pending further
     * refreshUI calls do nothing.
     */
    public AtomicBoolean mIsRefreshingUI = new AtomicBoolean(false);
    /**
     * Scroll state keyed by sub-board index: pixel offset of the first visible child here, its
     * adapter position in mLastVisibleItem.
     */
    protected final SparseArray<Integer> mLastScrollOffset = new SparseArray<Integer>();
    protected final SparseArray<Integer> mLastVisibleItem = new SparseArray<Integer>();
    /**
     * Stays -1 when the argument is absent.
     */
    protected long mBubbleUpGameId;
    /**
     * Index into mLeaderboardNames of the sub-board shown; 0 is tracked as game score and any
     * other index as cumulative.
     */
    public int mBoardSubTypeDisplayed;
    protected String mMissionGroupName = null;
    protected String[] mLeaderboardNames = null;
    protected String mThemeName = null;
    protected String mHeaderTitle = null;
    protected boolean mIsOverallLeaderboard = false;
    protected boolean mLaunchedFromGameDetails;
    public String mZTrackBoardName = null;
    /**
     * Row index of the current user from the last centering scan, or -1; it is also sent with the
     * view-tracking call in refreshUI.
     */
    protected int mPlayerRowIndex = -1;
    protected int mPlayerPlayedRank = -1;
    /**
     * -1 means no smart match dialog is pending; onQuickPlayButtonClicked sets it positive and
     * both button callbacks reset it.
     */
    protected long mUserIdToCreateGame = -1;
    protected boolean mShouldDisableHeaderCell;
    /**
     * True once a network-forced fetch has been issued, so notifyPageSelected does not force
     * another while the list has data.
     */
    public boolean mHasForceFetchOnVisible = false;
    /**
     * When false the empty state shows no container at all.
     */
    protected boolean mShowEmptyUI = true;

    /**
     * Key used as WFLeaderboardCenter observer key. It's comprised of all leaderboard names to fetch data for,
     * concatenated in order.
     */
    public String mLeaderboardFetchKey;

    public LeaderboardFragment() {
    }

    /**
     * Arguments must be read first, because the observer key is built from the leaderboard names
     * they provide.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extractArguments();
        assembleFetchKeyOrFail();
        ManagerRegistry.getLeaderboardCenter().addObserver(mLeaderboardFetchKey, this);
    }

    /**
     * Unregisters under the same key used in onCreate, so the center stops calling back into a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        ManagerRegistry.getLeaderboardCenter().removeObserver(mLeaderboardFetchKey, this);
        super.onDestroy();
    }

    @Override
    public LeaderboardFragmentListener getFragmentListener() {
        return (LeaderboardFragmentListener)super.getFragmentListener();
    }

    /**
     * Joins the names in order with no separator, e.g. {"a", "b"} gives the key "ab". An empty
     * array or any null or empty name finishes the host activity; with no activity the method
     * returns and the key stays unset.
     */
    protected void assembleFetchKeyOrFail() {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        if (mLeaderboardNames != null && mLeaderboardNames.length != 0) {
            StringBuilder builder = new StringBuilder();

            for (String name : mLeaderboardNames) {
                if (name == null || name.isEmpty()) {
                    activity.finish();
                    return;
                }

                builder.append(name);
            }

            mLeaderboardFetchKey = builder.toString();

        } else {
            activity.finish();
        }
    }

    /**
     * Missing values fall back to the default header title string and to
     * LeaderboardNames.LEADERBOARD_IDS, so the names are never null once this returns.
     */
    protected void extractArguments() {
        Bundle arguments = getArguments();

        if (arguments != null) {
            mMissionGroupName = arguments.getString(KEY_PARAM_MISSION_GROUP_NAME);
            mLeaderboardNames = arguments.getStringArray(KEY_PARAM_LEADERBOARD_NAMES);
            mHeaderTitle = arguments.getString(KEY_PARAM_HEADER_TITLE);
            mIsOverallLeaderboard = arguments.getBoolean(KEY_PARAM_IS_OVERALL_LEADERBOARD, false);
            mLaunchedFromGameDetails = arguments.getBoolean(KEY_PARAM_LAUNCHED_FROM_GAMEDETAILS, false);
            mBubbleUpGameId = arguments.getLong(KEY_PARAM_BUBBLE_UP_GAME_ID, -1);
            mThemeName = arguments.getString(KEY_PARAM_THEME_NAME);
            mShouldDisableHeaderCell = arguments.getBoolean(KEY_PARAM_DISABLE_HEADER_CELL, false);
            mShowEmptyUI = arguments.getBoolean(KEY_PARAM_SHOW_EMPTY_UI, true);
            mZTrackBoardName = arguments.getString(KEY_PARAMS_ZTRACK_NAME);
        }

        if (mHeaderTitle == null) {
            mHeaderTitle = getResources().getString(R.string.swf_txt_weekly_leaderboard_header_title);
        }

        if (mLeaderboardNames == null) {
            mLeaderboardNames = LeaderboardNames.LEADERBOARD_IDS;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container, since the fragment hands the view back for the framework
        // to attach.
        View v = inflater.inflate(R.layout.weekly_leaderboard, container, false);

        mLoadingContainer = v.findViewById(R.id.loading_container);
        mLoadingProgressBar = v.findViewById(R.id.loading_progress_bar);
        mLoadingTextView = (TextView) v.findViewById(R.id.loading_textview);
        mEmptyLeaderBoardContainer = v.findViewById(R.id.quick_play_container);

        //Set up try again button
        mLoadingTryAgainButton = (Button) v.findViewById(R.id.loading_try_again);
        // Loading is shown only when a network is present, but the forced refresh runs either way;
        // without a network the result comes back through the same callback.
        mLoadingTryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //If the network is unavailable, don't show loading view
                if (AndroidUtils.isNetworkAvailable(getContext())) {
                    toggleViewState(VIEW_STATE_LOADING);
                }

                refreshUI(true);
            }
        });

        View quickPlayButton = v.findViewById(R.id.quick_play_button);
        quickPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.SOCIAL_LEADERBOARD, ZtPhylum.SMART_MATCH, ZtClass.CLICK);
                onQuickPlayButtonClicked();
            }
        });

        mListView = (ListView) v.findViewById(R.id.list_leaderboard);
        // The header cell is a list item too, so a tap on it is told apart by comparing the view
        // itself.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view == mListViewHeaderRoot) {
                    onHeaderCellClicked();

                } else {
                    onPlayerRowClick(position);
                }
            }
        });

        // The header cell is added only when the app config allows it and the caller did not
        // disable it; its container starts hidden and refreshUIWithRows decides whether it shows.
        if (ScrambleAppConfig.shouldShowLeaderboardHeaderCell() && !mShouldDisableHeaderCell) {
            mListViewHeaderRoot = inflater.inflate(R.layout.weekly_leaderboard_header_create_cell, null);
            mListViewHeaderContainer = mListViewHeaderRoot.findViewById(R.id.root_container);
            mListViewHeaderContainer.setVisibility(View.GONE);

            TextView text = (TextView)mListViewHeaderContainer.findViewById(R.id.leaderboard_header_cell_text);
            ImageView icon = (ImageView)mListViewHeaderContainer.findViewById(R.id.leaderboard_header_cell_icon);

            if (ScrambleAppConfig.isLeaderboardHeaderCellSmartMatch()) {
                icon.setImageResource(R.drawable.icon_creategame_smartmatch);
                text.setText(R.string.leaderboard_create_game_cell_smart_match);

            } else {
                icon.setImageResource(R.drawable.img_leaderboard_creategame);
                text.setText(R.string.leaderboard_create_game_cell_default);
            }

            mListView.setHeaderDividersEnabled(false);
            // Header views take the first list positions, which is why row clicks subtract and
            // scrolling adds getHeaderViewsCount().
            mListView.addHeaderView(mListViewHeaderRoot, null, true);
        }

        mAdapter = new LeaderboardAdapter(getContext(), mIsOverallLeaderboard, this);
        mListView.setAdapter(mAdapter);

        //Default Loading view
        toggleViewState(VIEW_STATE_LOADING);

        Bundle arguments = getArguments();

        if (arguments != null) {
            // Forces a network fetch only when a network is present, and then marks the forced
            // fetch as done so the first notifyPageSelected will not force again unless the list
            // is empty.
            if (arguments.getBoolean(KEY_PARAM_FETCH_ON_CREATE_VIEW, false)) {
                //tracking 
                ztrackOnViewLeaderboardTab();

                boolean shouldFetch = AndroidUtils.isNetworkAvailable(getContext());

                if (shouldFetch) {
                    mHasForceFetchOnVisible = true;
                }

                refreshUI(shouldFetch);
            }
        }

        return v;
    }

    /**
     * Runs only inside LeaderboardActivity and performs the first header-cell mode the config
     * enables; if none matches, the click is still logged with a null family.
     */
    protected void onHeaderCellClicked() {
        FragmentActivity activity = getActivity();

        if (activity instanceof LeaderboardActivity) {
            ZtFamily family = null;
            LeaderboardActivity leaderboardActivity = (LeaderboardActivity)activity;

            if (ScrambleAppConfig.isLeaderboardHeaderCellSmartMatch()) {
                family = ZtFamily.SMART_MATCH;
                onQuickPlayButtonClicked();

            } else if (ScrambleAppConfig.isLeaderboardHeaderCellGameListDropDown()) {
                family = ZtFamily.GAMES_LIST;
                leaderboardActivity.showGameListCreateGameDropDown();

            } else if (ScrambleAppConfig.isLeaderboardHeaderCellUserNavigation()) {
                family = ZtFamily.FRIEND_NAV;
                leaderboardActivity.showGameListFriendNavigation();

            } else if (ScrambleAppConfig.isLeaderboardHeaderCellCreateGameFriends()) {
                family = ZtFamily.CREATEGAME_FRIENDS;
                leaderboardActivity.showCreateGameFriends();
            }

            Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.SOCIAL_LEADERBOARD, ZtPhylum.NO_POSITION_BANNER,
                    ZtClass.CLICK, family, getBoardSubTypeZTrackGenus());
        }
    }

    /**
     * Maps sub-board index 0 to GAME_SCORE and any other index to CUMULATIVE.
     */
    public ZtGenus getBoardSubTypeZTrackGenus() {
        return (mBoardSubTypeDisplayed == 0) ? ZtGenus.GAME_SCORE : ZtGenus.CUMULATIVE;
    }

    public ZtClass getBoardSubTypeZTrackClass() {
        return (mBoardSubTypeDisplayed == 0) ? ZtClass.GAME_SCORE : ZtClass.CUMULATIVE;
    }

    /**
     * Converts the list position to an adapter index, e.g. with one header cell a tap at position
     * 3 opens row 2, then opens that user's profile with the creation type and source strings.
     */
    protected void onPlayerRowClick(int position) {
        if (mAdapter != null) {
            position -= mListView.getHeaderViewsCount();
            LeaderboardRow rowData = mAdapter.getItem(position);

            if (rowData != null && rowData.mUser != null) {
                Context context = getContext();
                Intent i = new Intent(context, UserProfileActivity.class);
                i.putExtra("user_id", rowData.mUser.getUserId());
                i.putExtra("game_creation_type", getOnLeaderboardCellCreateType());
                i.putExtra("came_from", getOnLeaderboardCellFlowZtrack());
                startActivity(i);
            }
        }
    }

    /**
     * Acts only while a smart match prompt is pending, and without a network shows the no-network
     * dialog instead of creating the match; the marker is reset for every request code.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode, String tag) {
        if (requestCode == CREATE_SMART_MATCH_DIALOG_REQUEST) {
            if (mUserIdToCreateGame > 0) {
                Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.SOCIAL_LEADERBOARD, ZtPhylum.SMART_MATCH, ZtClass.CLICK_CONFIRM);

                if (AndroidUtils.isNetworkAvailable(getContext())) {
                    FragmentActivity activity = getActivity();

                    if (activity instanceof LeaderboardActivity) {
                        ((LeaderboardActivity)activity).performCreateSmartMatch();
                    }

                } else {
                    showNoNetworkDialog();
                }
            }
        }

        mUserIdToCreateGame = -1;
    }

    /**
     * Logs the cancel only for a pending smart match prompt; the marker is reset in all cases so a
     * later dialog starts clean.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode, String tag) {
        if (requestCode == CREATE_SMART_MATCH_DIALOG_REQUEST) {
            if (mUserIdToCreateGame > 0) {
                Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.SOCIAL_LEADERBOARD, ZtPhylum.SMART_MATCH, ZtClass.CLICK_CANCEL);
            }
        }

        mUserIdToCreateGame = -1;
    }

    /**
     * Scans from the end, so if several rows are flagged as the current user the last one wins.
     */
    protected void scrollToUserLeaderboardPosition(List<LeaderboardRow> rows) {
        if(rows != null) {
            mPlayerRowIndex = -1;
            for(int i = rows.size() - 1; i >= 0; i--) {
                LeaderboardRow row = rows.get(i);
                if(row.isCurrentUser) {
                    mPlayerRowIndex = i;
                    break;
                }
            }

            if (mPlayerRowIndex != -1) {
                // Header views take the first list positions, so they are added to the row index.
                int listPosition = mPlayerRowIndex + mListView.getHeaderViewsCount();
                if (getActivity() != null) {
                    // Centers the row using a 60 dp row height: at density 2.0 a row is 120 px, so
                    // in an 800 px tall list the row's top goes 400 - 60 = 340 px from the top.
                    final int ROW_HEIGHT_IN_DIPS = 60;
                    int rowHeightInPixels = Math.round(ROW_HEIGHT_IN_DIPS * getActivity().getApplicationContext().getResources().getDisplayMetrics().density);
                    int listViewHeight = mListView.getHeight();
                    mListView.setSelectionFromTop(listPosition,listViewHeight/2 - rowHeightInPixels/2);
                } else {
                    mListView.setSelection(listPosition);
                }
            }
        }
    }

    /**
     * getAndSet lets only one request run at a time; the request carries the name of the shown
     * sub-board, all names, the force flag and the observer key the results come back under.
     */
    protected void refreshUI(boolean forceFetch) {
        if (!mIsRefreshingUI.getAndSet(true)) {
            ManagerRegistry.getLeaderboardCenter().getRowData(getContext(),
                    mLeaderboardNames[mBoardSubTypeDisplayed], mLeaderboardNames, forceFetch, mLeaderboardFetchKey);

            LeanplumManager.getInstance().trackLeaderboardView(mLeaderboardNames[mBoardSubTypeDisplayed],
                    getBoardSubTypeZTrackGenus().toString(), mPlayerRowIndex);
        }
    }

    /**
     * The flag is cleared before the liveness check so a result arriving after the view is gone
     * does not block later refreshes; null rows mean the fetch failed.
     */
    @Override
    public void onGetRowResultOnUIThread(List<LeaderboardRow> rows) {
        mIsRefreshingUI.set(false);

        if (isFragmentLive()) {
            if (rows != null) {
                refreshUIWithRows(mBoardSubTypeDisplayed, rows);

            } else {
                //show network error
                toggleViewState(VIEW_STATE_NETWORK_ERROR);
            }
        }
    }

    /**
     * Scrolls to the top only when the tab tapped is already the current page.
     */
    @Override
    public void onTabClicked(int pageTapped, int currentPage) {
        if (mListView != null && pageTapped == currentPage) {
            mListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Builds a screenshot share dialog from this fragment's whole view.
     */
    public void onShareButtonClicked() {
        BaseActivity activity = (BaseActivity)getActivity();

        if (activity != null) {
            View parentView = getView();
            DialogIdDialogFragment dialogFragment = SocialShareImages.createScreenshotShareDialog(activity, parentView);
            showDialog(dialogFragment);
        }
    }

    /**
     * The header cell shows only when rows exist and none is the current user. An empty list shows
     * the empty board when online or the error state when offline, and returns false. Otherwise
     * the rows go to the adapter and the method returns true after notifying the listener.
     */
    protected boolean refreshUIWithRows(int subBoardType, List<LeaderboardRow> rows) {
        updateLeaderboardResetTime();

        if (mListViewHeaderContainer != null) {
            if (!rows.isEmpty()) {
                boolean currentUserOnBoard = false;

                for (LeaderboardRow row : rows) {
                    if (row.isCurrentUser) {
                        currentUserOnBoard = true;
                        break;
                    }
                }

                mListViewHeaderContainer.setVisibility(currentUserOnBoard ? View.GONE : View.VISIBLE);

            } else {
                mListViewHeaderContainer.setVisibility(View.GONE);
            }
        }

        if (rows.isEmpty()) {
            if (AndroidUtils.isNetworkAvailable(getContext())) {
                toggleViewState(VIEW_STATE_EMPTYBOARD);

            } else {
                toggleViewState(VIEW_STATE_NETWORK_ERROR);
            }

            return false;

        } else {
            mAdapter.setRowData(rows);
            mAdapter.notifyDataSetChanged();
            toggleViewState(VIEW_STATE_LIST_VIEW);

            if (!hasScrollToUserPosition) {
                hasScrollToUserPosition = true;
                scrollToUserLeaderboardPosition(rows);

            } else {
                restoreCurrentListPosition(subBoardType);
            }

            LeaderboardFragmentListener listener = getFragmentListener();

            if (listener != null) {
                listener.onLeaderboardContentRefreshed();
            }

            return true;
        }
    }

    /**
     * Passes the reset time to the host only when it is positive, casting the host to
     * LeaderboardActivity.
     */
    protected void updateLeaderboardResetTime () {
        long leaderboardResetTime = WFLeaderboardCenter.getLeaderboardResetTime(getContext());

        if (getActivity() != null && leaderboardResetTime > 0) {
            ((LeaderboardActivity) getActivity()).updateLeaderboardResetTime(leaderboardResetTime);
        }
    }

    /**
     * Hides everything first, so exactly one container ends up visible; the list is made
     * INVISIBLE, not GONE, which keeps its measured size. An empty state with mShowEmptyUI false,
     * or an unknown code, leaves everything hidden.
     */
    public void toggleViewState(int state) {
        mListView.setVisibility(View.INVISIBLE);
        mEmptyLeaderBoardContainer.setVisibility(View.GONE);
        mLoadingContainer.setVisibility(View.GONE);

        if (state == VIEW_STATE_LIST_VIEW) {
            mListView.setVisibility(View.VISIBLE);

        } else if (state == VIEW_STATE_EMPTYBOARD && mShowEmptyUI) {
            mEmptyLeaderBoardContainer.setVisibility(View.VISIBLE);

        } else if (state == VIEW_STATE_LOADING) {
            mLoadingContainer.setVisibility(View.VISIBLE);
            mLoadingProgressBar.setVisibility(View.VISIBLE);
            mLoadingTryAgainButton.setVisibility(View.GONE);
            mLoadingTextView.setVisibility(View.VISIBLE);
            mLoadingTextView.setText(getResources().getString(R.string.general_loading));

        } else if (state == VIEW_STATE_NETWORK_ERROR) {
            mLoadingContainer.setVisibility(View.VISIBLE);
            mLoadingProgressBar.setVisibility(View.GONE);
            mLoadingTryAgainButton.setVisibility(View.VISIBLE);
            mLoadingTextView.setVisibility(View.VISIBLE);
            mLoadingTextView.setText(R.string.txt_no_response);
        }
    }

    /**
     * Saves the first visible position and the top of the first child, which is negative when that
     * row is partly scrolled off.
     */
    protected void recordCurrentListPosition(int subBoardType) {
        if (mListView != null) {
            int index = mListView.getFirstVisiblePosition();
            mLastVisibleItem.put(subBoardType, index);
            View v = mListView.getChildAt(0);
            if (v != null) {
                mLastScrollOffset.put(subBoardType, v.getTop());
            }
        }
    }

    /**
     * Restores nothing if the sub-board was never recorded; a missing offset falls back to 0.
     */
    protected void restoreCurrentListPosition(int subBoardType) {
        if (mListView != null) {
            Integer savedScrollIndex = mLastVisibleItem.get(subBoardType);

            if (savedScrollIndex != null) {
                Integer scrollOffset = mLastScrollOffset.get(subBoardType);
                mListView.setSelectionFromTop(savedScrollIndex, scrollOffset == null ? 0 : scrollOffset);
            }
        }
    }

    /**
     * wrapper for handling when a page is selected. Checks if it should do a net io and update the index
     */
    public void notifyPageSelected(int currentPage) {
        boolean shouldForceNetIoForGetDataCall = false;

        //if has not forced io or no data exist.
        if (!mHasForceFetchOnVisible || mAdapter.getCount() == 0) {
            mHasForceFetchOnVisible = true;
            shouldForceNetIoForGetDataCall = AndroidUtils.isNetworkAvailable(getContext());
        }

        if (mBoardSubTypeDisplayed != currentPage){
            recordCurrentListPosition(mBoardSubTypeDisplayed);
            mBoardSubTypeDisplayed = currentPage;
        }
        // tracking
        ztrackOnViewLeaderboardTab();
        refreshUI(shouldForceNetIoForGetDataCall);
    }

    /**
     * Updates the board subtype displayed and refreshes the list when it changes.
     */
    public void notifyBoardSubTypeChanged(int currentTabIndex) {
        if (mBoardSubTypeDisplayed != currentTabIndex) {
            recordCurrentListPosition(mBoardSubTypeDisplayed);
            mBoardSubTypeDisplayed = currentTabIndex;

            //tracking
            ztrackOnViewLeaderboardTab();
            refreshUI(false);
        }
    }

    public boolean isRefreshingUI() {
        return mIsRefreshingUI.get();
    }

    /**
     * Long.MAX_VALUE only serves as a positive marker so the button callbacks' greater-than-zero
     * checks pass.
     */
    protected void onQuickPlayButtonClicked() {
        mUserIdToCreateGame = Long.MAX_VALUE;

        WFNewAlertDialogFragment.Builder builder =
                new WFNewAlertDialogFragment.Builder(getContext(), CREATE_SMART_MATCH_DIALOG_REQUEST);
        builder.setTitle(getSafeString(R.string.game_create_smart_match_dialog_title));
        builder.setMessage(getSafeString(R.string.game_create_smart_match_dialog_msg));
        builder.setPositiveButton(getSafeString(R.string.general_ok));
        builder.setNegativeButton(getSafeString(R.string.general_cancel));
        showDialog(builder.create());
    }

    /**
     * Fills the application name into the message format string.
     */
    protected void showNoNetworkDialog() {
        String appName = ScrambleApplication.getInstance().getApplicationName();
        DialogIdDialogFragment dialog = WFNewAlertDialogFragment.createGeneralOkayDialog(getContext(),
                ALERT_DIALOG_REQUEST_NO_NETWORK,
                getSafeString(R.string.error_message_internet_connection_required_title),
                String.format(getSafeString(R.string.error_message_internet_connection_required_message), appName));
        showDialog(dialog);
    }

    protected String getOnLeaderboardCellCreateType() {
        return WFGame.WFGameCreationType.SocialLeaderboard.name();
    }

    protected String getOnLeaderboardCellFlowZtrack() {
        return "social_leaderboard";
    }

    /**
     * valueOf throws on a null or unknown name; the catch turns that into a null family so the
     * view event is still logged.
     */
    protected void ztrackOnViewLeaderboardTab() {
        ZtFamily family;

        try {
            family = ZtFamily.valueOf(mZTrackBoardName);

        } catch (Exception e) {
            family = null;
        }

        Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.SOCIAL_LEADERBOARD, ZtPhylum.VIEW,
                getBoardSubTypeZTrackClass(), family);
    }
}

/*
 * Shows the standings of the current fast-play tournament session in a list, reusing the view
 * states, adapter fields and refresh flag of LeaderboardFragment. Building the view shows a
 * loading state and calls refreshUI. When the session is already complete and matches the last
 * status, refreshUI takes the manager's cached entries. Otherwise it registers this fragment as a
 * game-updates listener and asks the manager to poll. Entries reach onLeaderboardUpdated, are
 * turned into rows in a background task, and refreshUIWithRows fills the adapter, the waiting
 * footer and the host activity's rank, then checks for a reward. Resume and pause switch the
 * manager's polling between Leaderboard and Unfocused modes, and detaching unregisters the
 * listener.
 */
package com.meldelix.scramble.ui.fastplay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.appmodel.WFLeaderboardCenter;
import com.meldelix.scramble.appmodel.fastplay.FastPlayEventData;
import com.meldelix.scramble.appmodel.fastplay.FastPlayGameUpdatesListener;
import com.meldelix.scramble.appmodel.fastplay.FastPlayStatus;
import com.meldelix.scramble.appmodel.fastplay.FastPlayStatusPoller.PollingMode;
import com.meldelix.scramble.appmodel.fastplay.TournamentFastPlayManager;
import com.meldelix.scramble.appmodel.fastplay.TournamentFastPlayManager.FastPlayTournamentState;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFLeaderboardEntry;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;
import com.meldelix.scramble.ui.leaderboard.LeaderboardFragment;
import com.meldelix.scramble.ui.leaderboard.LeaderboardFragment.LeaderboardFragmentListener;
import com.meldelix.scramble.ui.leaderboard.LeaderboardRow;
import com.meldelix.scramble.ui.widget.Button;
import com.meldelix.scramble.ui.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FastPlayLeaderboardFragment extends LeaderboardFragment implements FastPlayGameUpdatesListener {
    private View mFooterView;
    private String mLeaderboardName;

    /**
     * Set in onCreate; the retry button, network checks, adapter and animation loading all use it,
     * and refreshUI skips its work while it is null.
     */
    Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();

        TournamentFastPlayManager tournamentFastPlayManager = ManagerRegistry.getTournamentFastPlayManager();
        FastPlayEventData eventData = tournamentFastPlayManager.getEventData();

        // Without event data the capacity is logged as "-1" and the fee as -1L, so the view event
        // is still recorded.
        Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.LIGHTNING_ROUND, ZtPhylum.LEADERBOARD_SCREEN, ZtClass.VIEW, null,
                String.valueOf(eventData != null ? eventData.mPlayerCapacity : -1), eventData != null ? eventData.mEntryFee : -1L, null);

    }

    /**
     * Makes the leaderboard name the fetch key, or closes the host activity when the name is
     * empty; does nothing while the fragment has no activity.
     */
    @Override
    protected void assembleFetchKeyOrFail() {
        Activity activity = getActivity();
        if (activity != null) {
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
        Bundle args = getArguments();
        if (args != null) {
            mLeaderboardName = args.getString("LEADERBOARD_NAME");
        }
        // A missing bundle or missing key falls back to the all-time global board, so only an
        // explicitly empty name leads to finish in assembleFetchKeyOrFail.
        if (mLeaderboardName == null) {
            mLeaderboardName = "global_leaderboard_all_time";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates this screen's own layout and then fills the base class's view fields from it,
        // so the base toggleViewState works on these views.
        View view =  inflater.inflate(R.layout.fast_play_leaderboard, container, false);

        mLoadingContainer = view.findViewById(R.id.loading_container);
        mLoadingProgressBar = view.findViewById(R.id.loading_progress_bar);
        mLoadingTextView = (TextView)view.findViewById(R.id.loading_textview);
        mEmptyLeaderBoardContainer = view.findViewById(R.id.quick_play_container);
        mLoadingTryAgainButton = (Button)view.findViewById(R.id.loading_try_again);

        // Retry checks connectivity first, so tapping it offline just shows the network error
        // state again instead of starting a refresh.
        mLoadingTryAgainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AndroidUtils.isNetworkAvailable(mContext)) {
                    toggleViewState(VIEW_STATE_NETWORK_ERROR);
                } else {
                    toggleViewState(VIEW_STATE_LOADING);
                    refreshUI(true);
                }
            }
        });
        mListView = (ListView) view.findViewById(R.id.list_leaderboard);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                onPlayerRowClick(position);
            }
        });

        // The footer holds the looping waiting animation and the "waiting for players" text. It is
        // added before setAdapter, which older Android releases require for list footers.
        mFooterView = inflater.inflate(R.layout.fast_play_leaderboard_footer, null);
        addWaitingAnimation(mFooterView.findViewById(R.id.fast_play_waiting_animating_view));
        mListView.addFooterView(mFooterView);

        mAdapter = new FastPlayLeaderboardAdapter(mContext, this);
        mListView.setAdapter(mAdapter);

        // Initial load follows the same rule as the retry button.
        if (!AndroidUtils.isNetworkAvailable(mContext)) {
            toggleViewState(VIEW_STATE_NETWORK_ERROR);
        } else {
            toggleViewState(VIEW_STATE_LOADING);
            refreshUI(true);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        TournamentFastPlayManager tournamentFastPlayManager = ManagerRegistry.getTournamentFastPlayManager();
        // Polling runs in Leaderboard mode only while the screen is in the foreground; onPause
        // switches it back to Unfocused.
        tournamentFastPlayManager.setStatusPollingMode(PollingMode.Leaderboard, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        TournamentFastPlayManager tournamentFastPlayManager = ManagerRegistry.getTournamentFastPlayManager();
        tournamentFastPlayManager.setStatusPollingMode(PollingMode.Unfocused, false);
    }

    @Override
    public void onDetach() {
        // Unregisters before the base detach, so the manager stops sending updates to a fragment
        // that refreshUI registered but that is no longer attached.
        TournamentFastPlayManager tournamentFastPlayManager = ManagerRegistry.getTournamentFastPlayManager();
        tournamentFastPlayManager.removeGameUpdatesListener(this);
        super.onDetach();
    }


    @Override
    protected void onPlayerRowClick(int position) {
        super.onPlayerRowClick(position);

        TournamentFastPlayManager tournamentFastPlayManager = ManagerRegistry.getTournamentFastPlayManager();
        FastPlayEventData eventData = tournamentFastPlayManager.getEventData();

        // Logs the row click with the same capacity and fee fallbacks as the view event in
        // onCreate.
        Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.LIGHTNING_ROUND, ZtPhylum.LEADERBOARD_SCREEN, ZtClass.CLICK, ZtFamily.LEADERBOARD_CELL,
                String.valueOf(eventData != null ? eventData.mPlayerCapacity : -1), eventData != null ? eventData.mEntryFee : -1L, null);
    }

    @Override
    public void onShareButtonClicked() {
        super.onShareButtonClicked();
        Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.SHARE,
                ZtPhylum.LIGHTNING_LEADERBOARD, ZtClass.CLICK, null, null, 0L, null);

    }

    @Override
    protected String getOnLeaderboardCellCreateType() {
        return WFGame.WFGameCreationType.FastPlayLeaderboard.zTrackString();
    }

    @Override
    protected String getOnLeaderboardCellFlowZtrack() {
        return "lightning_leaderboard";
    }

    @Override
    public void onFastPlaySessionGameOver() {
    }

    /**
     * Acts only once per session: after completion, and only if no reward is recorded yet. Ranks 1
     * through winners plus runners-up qualify; with 1 winner and 2 runners-up, rank 3 calls
     * grantReward and rank 4 does not. A qualifying rank returns early, leaving the state change
     * to the reward flow. A non-qualifying rank, or missing event data, sets GAME_OVER and records
     * the reward as granted, so later refreshes skip the check.
     */
    private void checkAndShowRewardDialog() {
        TournamentFastPlayManager tournamentFastPlayManager = ManagerRegistry.getTournamentFastPlayManager();
        if (tournamentFastPlayManager.isSessionComplete() && !tournamentFastPlayManager.wasRewardGranted()) {
            FastPlayEventData eventData = tournamentFastPlayManager.getEventData();
            final int tournamentRank = tournamentFastPlayManager.getTournamentRank();
            if (eventData != null
                    && tournamentRank <= (eventData.mRunnerUpCount + eventData.mWinnerCount)) {
                tournamentFastPlayManager.grantReward(new RemoteCallback<Integer>() {
                    @Override
                    public void onPostExecute(int handle, int postExecuteType, int totalMultiplier, boolean isSoundingStarted, boolean isRepeatRequest, Integer count) {

                    }

                    @Override
                    public void onComplete(int handle, Integer rewardCount) {
                        // The dialog appears only when the server reports a positive reward count;
                        // errors and zero counts show nothing.
                        if (rewardCount > 0) {
                            showDialog(FastPlayRewardDialog.newInstance(tournamentRank));
                        }
                    }

                    @Override
                    public void onError(int handle, WFRemoteServiceErrorCode errorCode, String message) {
                    }
                });
                return;
            }

            tournamentFastPlayManager.setSessionState(TournamentFastPlayManager.FastPlayTournamentState.GAME_OVER);
            tournamentFastPlayManager.setRewardGranted();
        }
    }

    /**
     * getAndSet lets only the first caller proceed while the refresh flag is set; this method sets
     * the flag but does not clear it. The cached path needs all three conditions: standings ready,
     * last status complete, and that status belonging to the current session id. Otherwise the
     * fragment subscribes, switches polling to Leaderboard mode with the caller's networkError
     * flag, and asks for a status tick.
     */
    @Override
    protected void refreshUI(boolean networkError) {
        if (!mIsRefreshingUI.getAndSet(true)) {
            toggleViewState(VIEW_STATE_LOADING);
            if (mContext != null) {
                TournamentFastPlayManager tournamentFastPlayManager = ManagerRegistry.getTournamentFastPlayManager();
                FastPlayStatus lastFastPlayStatus = tournamentFastPlayManager.getLastFastPlayStatus();
                if (tournamentFastPlayManager.getState() == TournamentFastPlayManager.FastPlayTournamentState.READY_TO_VIEW_STANDINGS
                        && lastFastPlayStatus != null
                        && lastFastPlayStatus.getIsComplete()
                        && lastFastPlayStatus.getFastPlayId() == tournamentFastPlayManager.getFastPlaySessionId()) {
                    onLeaderboardUpdated(tournamentFastPlayManager.getLeaderboardEntryList());
                } else {
                    tournamentFastPlayManager.addGameUpdatesListener(this);
                    tournamentFastPlayManager.setStatusPollingMode(PollingMode.Leaderboard, networkError);
                    tournamentFastPlayManager.tickStatusUpdateIfNotPolling();
                }
            }
        }
    }

    /**
     * The sequence number is not used here. The method returns true only when the fragment is live
     * and rows is non-empty. A null or empty list shows the empty-board state when online and the
     * network error state when offline.
     */
    @Override
    protected boolean refreshUIWithRows(
            int refreshSequenceNumber, List<LeaderboardRow> rows) {
        boolean succeeded = false;
        if (isFragmentLive()) {
            if (CollectionUtils.isNullOrEmpty(rows)) {
                //  No data found; or api request failed.
                if (AndroidUtils.isNetworkAvailable(getContext())) {
                    //  Online, so the leaderboard is simply empty
                    toggleViewState(VIEW_STATE_EMPTYBOARD);
                } else {
                    toggleViewState(VIEW_STATE_NETWORK_ERROR);
                }
            } else {
                mAdapter.setRowData(rows);
                mAdapter.notifyDataSetChanged();

                TournamentFastPlayManager tournamentFastPlayManager = ManagerRegistry.getTournamentFastPlayManager();
                FastPlayEventData eventData = tournamentFastPlayManager.getEventData();
                boolean isComplete = tournamentFastPlayManager.isSessionComplete();

                // Update Footer status
                mListView.removeFooterView(mFooterView);
                // The footer is removed first and added back only while the session is incomplete,
                // so a finished session shows no waiting text. With capacity 8 and 5 rows, the
                // footer says 3 players are still awaited. Without event data, the finished player
                // count stands in for capacity.
                if (!isComplete) {
                    int waitingForPlayerCount;
                    if (eventData != null) {
                        waitingForPlayerCount = eventData.mPlayerCapacity - rows.size();
                    } else {
                        waitingForPlayerCount = tournamentFastPlayManager.getFinishedPlayerCount() - rows.size();
                    }

                    // Exactly one remaining player uses the singular string; any other count,
                    // including zero or negative, uses the formatted plural.
                    String waitingText = waitingForPlayerCount == 1 ?
                            getString(R.string.fast_play_waiting_for_player) :
                            getString(R.string.fast_play_waiting_for_players, waitingForPlayerCount);
                    ((TextView) mFooterView.findViewById(R.id.fast_play_waiting_text)).setText(waitingText);
                    mListView.addFooterView(mFooterView);
                }

                toggleViewState(VIEW_STATE_LIST_VIEW);

                // The cast expects the host to be FastPlayLeaderboardActivity. The rank is the
                // 1-based index of the first row marked as the current user. If no row is marked,
                // the activity's layout is left as it was.
                FastPlayLeaderboardActivity activity = (FastPlayLeaderboardActivity) getActivity();
                if (activity != null) {
                    // Update the rank on activity
                    for (int i = 0; i < rows.size(); i++) {
                        if (rows.get(i).isCurrentUser) {
                            activity.updateLeaderboardLayout(i + 1, isComplete);
                            break;
                        }
                    }
                }

                // Scrolls only after the adapter has the new rows.
                scrollToUserLeaderboardPosition(rows);

                // Success is marked before the reward check and the listener call, so their
                // outcome does not change the return value.
                succeeded = true;

                //  Reward the player if they placed high enough in the tournament
                checkAndShowRewardDialog();

                // Listeners hear of a refresh only after rows have actually been shown.
                LeaderboardFragment.LeaderboardFragmentListener listener = getFragmentListener();
                if ( listener != null ) {
                    listener.onLeaderboardContentRefreshed();
                }
            }
        }
        return succeeded;
    }

    /**
     * Loops the animation by restarting it from onAnimationEnd, whatever repeat settings the
     * animation resource has. Reset and clearAnimation come before the start, so the view begins
     * from the first frame instead of continuing an earlier animation.
     */
    public void addWaitingAnimation(final View view) {
        final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.tournament_bracket_waiting);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(animation);
            }
        });

        animation.reset();
        view.clearAnimation();

        view.startAnimation(animation);
    }

    /**
     * Returns null when offline or given no entries; refreshUIWithRows turns that into the network
     * error or empty state. The loop runs backwards so that removing null entries from the passed
     * list itself does not skip the next index. Ids of users the user center does not know are
     * requested in one batch, and the rows are built at once without waiting for that fetch.
     */
    final List<LeaderboardRow> buildLeaderboardRows(List<WFLeaderboardEntry> entries) {
        List<LeaderboardRow> rows = null;
        if (AndroidUtils.isNetworkAvailable(mContext) && !CollectionUtils.isNullOrEmpty(entries)) {
            List<Long> idsToFetch = new ArrayList<Long>();
            for (int i = entries.size() - 1; i >= 0; i--) {
                WFLeaderboardEntry entry = entries.get(i);
                if (entry == null) {
                    //  Remove null records from the leaderboard.
                    entries.remove(i);
                } else  if (ManagerRegistry.getUserCenter().getUser(entry.mGWFUserId) == null) {
                    idsToFetch.add(entry.mGWFUserId);
                }
            }

            if (!idsToFetch.isEmpty()) {
                ManagerRegistry.getUserCenter().fetchGWFUsers(idsToFetch, true);
            }

            rows = WFLeaderboardCenter.convertEntriesIntoRows(entries);
        }

        return rows;
    }

    @Override
    public void onLeaderboardUpdated(List<WFLeaderboardEntry> leaderboardEntries) {
        // Row building runs in doInBackground, and the result goes to refreshUIWithRows in
        // onPostExecute with sequence number 0. The cached path in refreshUI also ends here.
        BackgroundTask<List<WFLeaderboardEntry>, List<LeaderboardRow>> task = new BackgroundTask<List<WFLeaderboardEntry>, List<LeaderboardRow>>() {
            @Override
            protected List<LeaderboardRow> doInBackground(List<WFLeaderboardEntry>... params) {
                return buildLeaderboardRows(params[0]);
            }

            @Override
            protected void onPostExecute(List<LeaderboardRow> result) {
                refreshUIWithRows(0, result);
            }
        };
        task.execute(leaderboardEntries);
    }
}

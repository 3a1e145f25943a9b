/*
 * Opens the fast-play lobby, first making sure active event data exists: the lobby fragment loads
 * at once if it does, and only after a successful fetch if it doesn't. It carries out the lobby
 * fragment's requests: joining a game, opening the ticket mini store or opening the full store. A
 * join goes to the leaderboard when the player has already played. Otherwise it sets the current
 * game, moves the session to BOOST_SELECT and starts the game screen. Join failures reach the
 * fragment before the activity finishes. A stale event shows progress dialog 220 and fetches
 * again, and that fetch's onPostExecute removes the dialog.
 */
package com.meldelix.scramble.ui.fastplay;

import android.content.Intent;
import android.os.Bundle;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.GameMode;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.fastplay.FastPlayEventData;
import com.meldelix.scramble.appmodel.fastplay.FastPlaySessionData;
import com.meldelix.scramble.appmodel.fastplay.JoinFastPlayCallback;
import com.meldelix.scramble.appmodel.fastplay.TournamentFastPlayManager;
import com.meldelix.scramble.appmodel.fastplay.TournamentFastPlayManager.FastPlayTournamentState;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.store.MiniTokenStoreActivity;
import com.meldelix.scramble.ui.store.MiniTokenStoreFragment.MiniTokenStoreType;
import com.meldelix.scramble.ui.store.SWFStoreActivity;
import com.meldelix.scramble.ui.store.SWFStoreActivity.StoreSource;

public class FastPlayLobbyActivity extends BaseActivity implements FastPlayLobbyFragment.FastPlayLobbyFragmentListener {

    /**
     * Keeps fetches from overlapping; set before the request and cleared in its onPostExecute.
     */
    boolean mIsUpdatingEventData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before the content view is inflated so the layout picks it up.
        setTheme(R.style.ThemeTournamentBracketActivity);
        setContentView(getActivityLayoutId());

        TournamentFastPlayManager tournamentFastPlayManager =  ManagerRegistry.getTournamentFastPlayManager();
        FastPlayEventData eventData = tournamentFastPlayManager.getEventData();
        if (eventData != null) {
            // Have valid active event data
            loadInitialFragment();
        } else {
            // Try to fetch valid event data
            updateFastPlayActiveEventAndUI();
        }
    }

    @Override
    protected BaseFragment newFragment() {
        return FastPlayLobbyFragment.newInstance();
    }

    @Override
    public void updateFastPlayActiveEventAndUI() {
        if (!mIsUpdatingEventData) {
            mIsUpdatingEventData = true;

            // Fetch active event details
            TournamentFastPlayManager tournamentFastPlayManager = ManagerRegistry.getTournamentFastPlayManager();
            tournamentFastPlayManager.updateFastPlayActiveEvent(new RemoteCallback<FastPlayEventData>() {
                @Override
                public void onPostExecute(int handle, int postExecuteType, int totalMultiplier, boolean isSoundingStarted, boolean isRepeatRequest, FastPlayEventData eventData) {
                    BaseFragment fragment =  getRootFragment();
                    // Removes the progress dialog that showDialogForNewEvent opens under the same
                    // id 220.
                    if (fragment != null && fragment.isDialogShown(220)) {
                        fragment.removeDialog(220);
                    }
                    mIsUpdatingEventData = false;
                }

                @Override
                public void onComplete(int handle, FastPlayEventData eventData) {
                    // An event id above zero counts as a live event; the current root fragment is
                    // dismissed and a fresh lobby fragment loaded. Anything else is treated as an
                    // ended event, which finishes the activity.
                    if (eventData != null && eventData.mEventId > 0) {
                        BaseFragment fragment = getRootFragment();
                        if (fragment != null) {
                            dismissFragment(fragment);
                        }
                        loadInitialFragment();
                    } else {
                        onJoinFastPlayError("Fast Play event ended while in Fast Play lobby");
                    }
                }

                @Override
                public void onError(int handle, WFRemoteServiceErrorCode errorCode, String message) {
                    onJoinFastPlayError(message);
                }
            });
        }
    }

    @Override
    public void showGame() {
        ManagerRegistry.getTournamentFastPlayManager().joinFastPlayTournament(this, new JoinFastPlayCallback() {
            // Inside the nested WFCallback, this refers to that callback, so the field keeps a
            // reference to the outer join callback for routing errors to onServerError.
            private final JoinFastPlayCallback selfCallback = this;

            @Override
            public void onComplete(FastPlaySessionData sessionData) {
                // A player who already played this session goes straight to the standings, and the
                // lobby closes.
                if (sessionData.mAlreadyPlayed) {
                    startActivity(new Intent(FastPlayLobbyActivity.this, FastPlayLeaderboardActivity.class));
                    finish();
                } else {
                    ManagerRegistry.getGameCenter().setCurrentGame(sessionData.mGame, new WFCallback<GameManager>() {
                        @Override
                        public void onComplete(GameManager result) {
                            // The session state is set before the game activity starts, so the
                            // game screen opens at boost selection.
                            ManagerRegistry.getTournamentFastPlayManager().setSessionState(TournamentFastPlayManager.FastPlayTournamentState.BOOST_SELECT);
                            Intent gameActivityIntent = new Intent(FastPlayLobbyActivity.this, ScrambleGameActivity.class);
                            startActivity(gameActivityIntent);
                            finish();
                        }

                        @Override
                        public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
                            selfCallback.onServerError(errorMessage);
                        }
                    });
                }
            }

            @Override
            public void onServerError(String errorMessage) {
                onJoinFastPlayError(errorMessage);
            }

            @Override
            public void onStaleEventDetected() {
                showDialogForNewEvent();
            }

            @Override
            public void onInsufficientEntryFee() {
                outOfTickets(null);
            }
        });
    }

    /**
     * The cast expects the root fragment to be a FastPlayLobbyFragment. The activity finishes even
     * when there is no fragment to show the message.
     */
    final void onJoinFastPlayError(String errorMessage) {
        FastPlayLobbyFragment fragment = (FastPlayLobbyFragment) getRootFragment();
        if (fragment != null) {
            fragment.onJoinFastPlayError(errorMessage);
        }
        finish();
    }

    final void showDialogForNewEvent() {
        BaseFragment fragment =  getRootFragment();
        if (fragment != null) {
            fragment.showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(this,
                    220,
                    getString(R.string.fast_play_fetching_event_data)));
        }

        // Fetches even if no dialog was shown; if a fetch is already running, the guard skips this
        // one and the running request's onPostExecute removes the dialog.
        updateFastPlayActiveEventAndUI();
    }

    @Override
    public void outOfTickets(String errorMessage) {
        TournamentFastPlayManager tournamentFastPlayManager = ManagerRegistry.getTournamentFastPlayManager();
        FastPlayEventData eventData = tournamentFastPlayManager.getEventData();
        // The event's entry fee becomes the amount the mini store shows as needed, or 0 without
        // event data. The error message is not used.
        showMiniTicketStore(eventData != null ? eventData.mEntryFee : 0);
    }

    private void showMiniTicketStore(int totalTickets) {
        Intent data = MiniTokenStoreActivity.getMiniStoreIntent(this, null, MiniTokenStoreType.FastPlayOOT, GameMode.FastPlay);
        data.putExtra("amountNeeded", totalTickets);
        startActivity(data);
    }

    @Override
    public void showStore() {
        startActivity(SWFStoreActivity.getStoreIntent(this, 1, SWFStoreActivity.StoreSource.Lobby, GameMode.FastPlay));
    }

    /**
     * Replaces the base toolbar setup so the lobby shows no action bar.
     */
    @Override
    protected void setupActionBar() {
        // Disable the default toolbar
        attemptHideSupportActionBar();
    }
}

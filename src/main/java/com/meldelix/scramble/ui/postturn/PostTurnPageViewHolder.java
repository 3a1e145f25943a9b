/*
 * Fills one page of post-turn cards from a shared list of PostTurnViewData and turns a tap on a
 * card into navigation. A tap can open an existing game, create a rematch or match-of-the-day
 * game, find or create a daily challenge game on a background task, open the tournaments list, or
 * launch the cross-play app. The mIsLoadingGame flag serializes taps: the click listener sets it,
 * and each flow clears it when it finishes, fails or is cancelled. The game flows meet in
 * mSetCurrentGameCallback, which picks the next activity from the loaded game's state and finishes
 * the host activity.
 */
package com.meldelix.scramble.ui.postturn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.CrossPlayManager;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallenge;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.dailychallenge.DailyChallengeRulesActivity;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.gamescore.GameScoreActivity;
import com.meldelix.scramble.ui.gamescore.GameScoreFragment;
import com.meldelix.scramble.ui.gamestart.GameStartActivity;
import com.meldelix.scramble.ui.roundresults.RoundResultsActivity;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.List;

/**
 * Holds the four card slots of one page; the page number given to updateView decides which slice
 * of the data list they show.
 */
public class PostTurnPageViewHolder {

    /**
     * Also the length of mPostTurnViews and the stride from a page number to list indices. The
     * constructor looks up exactly four view ids, so changing this needs matching layout ids and
     * lookups.
     */
    public static final int VIEWS_PER_PAGE = 4;
    private final ViewGroup mRootView;
    /**
     * Read by index both when binding and when a card is tapped, so it must still hold the
     * position a card was bound with at the moment that card is clicked.
     */
    final List<PostTurnViewData> mPostTurnViewDataList;
    final GameScoreFragment mGameScoreFragment;
    final Context mContext;
    private final PostTurnView[] mPostTurnViews;
    /**
     * True from the moment a tap is accepted until its flow ends; while it is true, taps are
     * ignored. Async callbacks and dialog listeners below clear it.
     */
    boolean mIsLoadingGame = false;

    public PostTurnPageViewHolder(View view, List<PostTurnViewData> postTurnViewDataList, GameScoreFragment gameScoreFragment) {
        this.mRootView = (ViewGroup) view;
        this.mPostTurnViewDataList = postTurnViewDataList;
        this.mGameScoreFragment = gameScoreFragment;
        // Taken once at construction and reused later for intents, the dialog builder and toasts.
        this.mContext = gameScoreFragment.getContext();

        this.mPostTurnViews = new PostTurnView[VIEWS_PER_PAGE];

        // Each id must exist in the inflated layout; a null result here would make the listener
        // loop below throw.
        this.mPostTurnViews[0] = (PostTurnView) this.mRootView.findViewById(R.id.post_turn_view_1);
        this.mPostTurnViews[1] = (PostTurnView) this.mRootView.findViewById(R.id.post_turn_view_2);
        this.mPostTurnViews[2] = (PostTurnView) this.mRootView.findViewById(R.id.post_turn_view_3);
        this.mPostTurnViews[3] = (PostTurnView) this.mRootView.findViewById(R.id.post_turn_view_4);

        // One listener serves all four slots; it tells cards apart by the list position each view
        // stores in update.
        for (PostTurnView postTurnView : this.mPostTurnViews) {
            postTurnView.setOnClickListener(this.mPostTurnViewClickListener);
        }
    }

    /**
     * Maps a page to absolute list indices. For example, page 2 covers indices 8 to 11; with 10
     * items, slots 0 and 1 show items 8 and 9, and slots 2 and 3 are made INVISIBLE, which keeps
     * their layout space.
     */
    public void updateView(int pageNo) {
        for (int i = 0 ; i < VIEWS_PER_PAGE; i++) {
            int positionInDataList = (pageNo * VIEWS_PER_PAGE) + i;

            if (positionInDataList < this.mPostTurnViewDataList.size()) {
                // The absolute index is stored on the view and read back by the click listener
                // through getPosition.
                this.mPostTurnViews[i].update(this.mPostTurnViewDataList.get(positionInDataList), positionInDataList);
                this.mPostTurnViews[i].setVisibility(View.VISIBLE);

                PostTurnViewData type = mPostTurnViewDataList.get(positionInDataList);
                // Only CrossPlay cards log a surface event here, once per updateView call. The
                // value sent is the cross-play app's game count, floored at 0 by Math.max, and the
                // position is one-based.
                if(type.mPostTurnViewType == PostTurnViewData.PostTurnViewType.CrossPlay) {
                    Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtCounter.FLOWS, "ptux", mPostTurnViewDataList.get(positionInDataList).mPostTurnViewType.getZTrackString(),
                            "surface", null,
                            String.valueOf(Math.max(ManagerRegistry.getCrossPlayManager().getApps(ScrambleAppConfig.getCrossPlayAppName()).getGameCount(), 0)),
                            (positionInDataList + 1),
                            String.valueOf(this.mGameScoreFragment.getGameId()));
                }

            } else {
                this.mPostTurnViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    private View.OnClickListener mPostTurnViewClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // The cast holds because the constructor attaches this listener only to PostTurnView
            // slots.
            PostTurnView view = (PostTurnView) v;
            int position = view.getPosition();
            PostTurnViewData data = mPostTurnViewDataList.get(position);
            PostTurnViewData.PostTurnViewType type = data.mPostTurnViewType;
            WFGame game = data.mGame;
            String userIdForAnalytics = null;
            String gameIdForAnalytics = null;

            // While an earlier tap's flow is still running, this tap does nothing, not even
            // logging analytics.
            if (!mIsLoadingGame) {
                mIsLoadingGame = true;

                // Each case starts a flow that clears mIsLoadingGame itself later; the default
                // case clears it at once because nothing was started.
                switch (type) {
                    case YourTurnGame:
                        if (game != null) {
                            onYourMoveClicked(game);

                            userIdForAnalytics = String.valueOf(game.getOpponentId());
                            gameIdForAnalytics = String.valueOf(game.getGameId());
                        }
                        break;
                    case Motd:
                        onMotdClicked();

                        userIdForAnalytics = String.valueOf(ManagerRegistry.getMatchOfTheDayManager().getOpponentId());
                        gameIdForAnalytics = String.valueOf(ManagerRegistry.getMatchOfTheDayManager().getGameId());
                        break;
                    // Rotd cards run the same flow and report the same ids as Motd cards.
                    case Rotd:
                        onMotdClicked();

                        userIdForAnalytics = String.valueOf(ManagerRegistry.getMatchOfTheDayManager().getOpponentId());
                        gameIdForAnalytics = String.valueOf(ManagerRegistry.getMatchOfTheDayManager().getGameId());
                        break;
                    case Rematch:
                        if (data.mOpponent != null) {
                            onRematchClicked(data.mOpponent.getUserId());

                            userIdForAnalytics = String.valueOf(data.mOpponent.getUserId());
                        }
                        break;
                    case DailyChallenge:
                        onDailyChallengeClicked();
                        break;
                    case Tournaments:
                        onTournamentsClicked();
                        break;
                    case CrossPlay:
                        onCrossPlayClicked();
                        // For CrossPlay we need gamecount instead of gameid in ZT, using this variable for the same
                        gameIdForAnalytics = String.valueOf(Math.max(ManagerRegistry.getCrossPlayManager().getApps(ScrambleAppConfig.getCrossPlayAppName()).getGameCount(), 0));
                        break;
                    default:
                        mIsLoadingGame = false;
                }
                // Logged for every accepted tap, after its flow has started. The user and game ids
                // stay null for types that set none, such as DailyChallenge and Tournaments, and
                // the position is one-based.
                Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtCounter.FLOWS, "ptux", type.getZTrackString(), ScrambleAnalytics.ZtClass.CLICK, userIdForAnalytics, gameIdForAnalytics, view.getPosition() + 1, String.valueOf(mGameScoreFragment.getGameId()));
            }
        }
    };


    /**
     * Asynchronous: the flag stays set until mSetCurrentGameCallback reports success or error.
     */
    final void onYourMoveClicked(WFGame g) {
        ManagerRegistry.getGameCenter().setCurrentGame(g, mSetCurrentGameCallback);
    }

    final void onRematchClicked(long userId) {
        // A user id of -1 is treated as having no opponent. A game is created only when the
        // fragment is live and the id is real; otherwise the flag is released.
        if (mGameScoreFragment.isFragmentLive() && userId != -1) {
            createChallengeGame(userId, WFGame.WFGameCreationType.Rematch);
        } else {
            mIsLoadingGame = false;
        }
    }

    /**
     * Shows a progress dialog with id 17, the same id that the error path here and
     * mSetCurrentGameCallback remove. On success the new game goes straight to setCurrentGame, so
     * the dialog stays up until that callback runs.
     */
    protected void createChallengeGame(long userId, WFGame.WFGameCreationType who) {
        Services.getSoundManager().playSound(1018);

        mGameScoreFragment.showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(this.mGameScoreFragment.getContext(), 17, mGameScoreFragment.getSafeString(R.string.game_creating)));

        // create the actual game and set the next callback to be the one that starts the game

        ManagerRegistry.getGameCenter().createGameAgainstUser(userId, new WFCallback<WFGame>() {

            public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
                // UI calls run only while the fragment is attached, but the flag is cleared either
                // way so later taps still work.
                if (mGameScoreFragment.isAdded()) {
                    mGameScoreFragment.removeDialog(17);

                    // UserNotFound gets its own title and message; any other error shows the
                    // server-timeout title with the message passed to onError.
                    if (errorCode == WFAppModelErrorCode.UserNotFound) {
                        mGameScoreFragment.showErrorMessage(mGameScoreFragment.getSafeString(R.string.error_message_game_create_user_not_found_title),
                                mGameScoreFragment.getSafeString(R.string.error_message_game_create_user_not_found_message),
                                23);
                    } else {
                        mGameScoreFragment.showErrorMessage(mGameScoreFragment.getSafeString(R.string.error_message_game_create_server_timeout),
                                errorMessage,
                                23);
                    }
                }

                mIsLoadingGame = false;
            }

            public void onComplete(WFGame game) {
                ManagerRegistry.getGameCenter().setCurrentGame(game, mSetCurrentGameCallback);
            }

        }, who);
    }

    /**
     * Two paths: when the match-of-the-day manager already has a game id other than -1, that game
     * is loaded directly; otherwise a game is created against its opponent using its creation
     * type.
     */
    final void onMotdClicked() {
        long matchOfTheDayGameId = ManagerRegistry.getMatchOfTheDayManager().getGameId();
        if (matchOfTheDayGameId != -1L) {
            ManagerRegistry.getGameCenter().setCurrentGame(matchOfTheDayGameId, mSetCurrentGameCallback);
        } else {
            mGameScoreFragment.showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(mContext, 17, mGameScoreFragment.getSafeString(R.string.game_creating)));

            ManagerRegistry.getGameCenter().createGameAgainstUser(ManagerRegistry.getMatchOfTheDayManager().getOpponentId(), new WFCallback<WFGame>() {

                public void onComplete(WFGame game) {
                    // Storing the new game id first means the next tap takes the direct path
                    // instead of creating another game.
                    ManagerRegistry.getMatchOfTheDayManager().setGameId(game.getGameId());
                    ManagerRegistry.getGameCenter().setCurrentGame(game, mSetCurrentGameCallback);
                }

                public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
                    if (mGameScoreFragment.isAdded()) {
                        mGameScoreFragment.removeDialog(17);
                        if (errorCode == WFAppModelErrorCode.UserNotFound) {
                            mGameScoreFragment.showErrorMessage(mGameScoreFragment.getSafeString(R.string.error_message_game_create_user_not_found_title),
                                    mGameScoreFragment.getSafeString(R.string.error_message_game_create_user_not_found_message),
                                    23);
                        } else {
                            mGameScoreFragment.showErrorMessage(mGameScoreFragment.getSafeString(R.string.error_message_game_create_server_timeout),
                                    errorMessage,
                                    23);
                        }
                    }

                    mIsLoadingGame = false;
                }
            }, ManagerRegistry.getMatchOfTheDayManager().getWFGameCreationType());
        }
    }

    /**
     * Looks up the challenge for the current time, including the token manager's offset; with no
     * current challenge, the flag is released and nothing starts.
     */
    final void onDailyChallengeClicked() {
        DailyChallenge dailyChallenge = ManagerRegistry.getDailyChallengeManager().getCurrentDailyChallenge(ManagerRegistry.getTokenManager().getCurrentTimeWithOffset());

        if (dailyChallenge == null) {
            mIsLoadingGame = false;
            return;
        }

        // doInBackground reuses an active game for this challenge id and creates one only when
        // none is found. The lookup and creation run through executePooled rather than on the
        // calling thread.
        new BackgroundTask<DailyChallenge, WFGame>() {

            @Override
            protected WFGame doInBackground(DailyChallenge... params) {
                WFGame game = ManagerRegistry.getGameCenter().findActiveGameForDailyChallenge(params[0].getId());

                if (game == null) {
                    game = ManagerRegistry.getDailyChallengeManager().createGameDailyChallengeOnCurrentThread(params[0]);
                }

                return game;
            }

            @Override
            protected void onPostExecute(WFGame game) {
                // The fragment may have gone away while the work ran; the result is dropped, but
                // the flag is still released.
                if (!mGameScoreFragment.isFragmentLive()) {
                    mIsLoadingGame = false;
                    return;
                }

                // A null result means no game was found or created, so only the flag is cleared.
                if (game != null) {
                    ManagerRegistry.getGameCenter().setCurrentGame(game, mSetCurrentGameCallback);
                } else {
                    mIsLoadingGame = false;
                }
            }
        }.executePooled(dailyChallenge);

    }

    /**
     * Opens the game list with the tournaments_flag extra, and FLAG_ACTIVITY_CLEAR_TOP reuses an
     * existing GameListActivity. The flag is released right away because no callback follows.
     */
    final void onTournamentsClicked() {
        Intent intent = new Intent(mContext, GameListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tournaments_flag", true);
        mGameScoreFragment.startActivity(intent);

        mIsLoadingGame = false;
    }

    /**
     * When the first-time dialog should show, launching waits for the user's answer; otherwise the
     * cross-play app is launched immediately.
     */
    final void onCrossPlayClicked() {

        if (ScrambleAppConfig.shouldShowCrossPlayFTUE()) {
            WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener listener = new WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener() {
                @Override
                public void onPositiveButtonClicked(int dialogId, String tag) {
                    // Accepting logs the click, marks the FTUE as seen in user preferences, and
                    // then launches.
                    Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtCounter.FLOWS, "ptux",
                            ScrambleAnalytics.ZtPhylum.WWF, ScrambleAnalytics.ZtPhylum.FTUE,
                            ScrambleAnalytics.ZtClass.CLICK, ScrambleAnalytics.ZtClass.ACCEPT, 0L, null);
                    ManagerRegistry.getNotificationManager().getUserPreferences().setCrossPlayFtueSeen(true);
                    launchWWFAndClose();
                }

                @Override
                public void onNeutralButtonClicked(int id, String tag) {
                }

                @Override
                public void onNegativeButtonClicked(int dialogId, String tag) {
                    Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtCounter.FLOWS, "ptux",
                            ScrambleAnalytics.ZtPhylum.WWF, ScrambleAnalytics.ZtPhylum.FTUE,
                            ScrambleAnalytics.ZtClass.CLICK, ScrambleAnalytics.ZtClass.CANCEL, 0L, null);
                    // The cancel button shares onDialogCanceled, so pressing cancel and dismissing
                    // release the flag the same way.
                    onDialogCanceled(dialogId, tag, true);
                }

                @Override
                public void onDialogCanceled(int dialogId, String tag, boolean isCancelable) {
                    mIsLoadingGame = false;
                }
            };


            // Without a context no dialog can be built, so the flag is released instead. The
            // surface event is logged only after the dialog is shown.
            if (mContext != null) {
                WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(this.mContext, 0);
                builder.setTitle(R.string.post_turn_crossplay_dialog_title);
                builder.setIsHighlightBig(false);
                builder.setMessage(R.string.post_turn_crossplay_dialog_description);
                builder.setPositiveButton(R.string.ok);
                builder.setNegativeButton(R.string.btn_cancel);
                builder.setHeaderIconDrawableResourceId(R.drawable.words_android_appicon);
                WFNewAlertDialogFragment dialog = builder.create();
                dialog.setDialogListener(listener);
                mGameScoreFragment.showDialog(dialog);
                Services.getAnalytics().trackEvent(ScrambleAnalytics.ZtCounter.FLOWS, "ptux",
                        ScrambleAnalytics.ZtPhylum.WWF, ScrambleAnalytics.ZtPhylum.FTUE,
                        "surface", null, 0L, null);

            } else {
                mIsLoadingGame = false;
            }
        } else {
            launchWWFAndClose();
        }
    }

    /**
     * Releases the flag before onBackPressed, so it is already clear by the time the score
     * screen's back handling runs.
     */
    final void launchWWFAndClose() {
        CrossPlayManager.launchWWF();

        mIsLoadingGame = false;

        mGameScoreFragment.onBackPressed();
    }

    /**
     * Every flow that loads or creates a game reports here, and every return path clears
     * mIsLoadingGame. Removing dialog 17 closes the progress dialog that the creation flows open;
     * direct loads make the same call.
     */
    WFCallback<GameManager> mSetCurrentGameCallback = new WFCallback<GameManager>() {

        public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
            // Detached fragment: no toast or dialog work, just release the flag.
            if (!mGameScoreFragment.isAdded()) {
                mIsLoadingGame = false;
                return;
            }

            Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            mGameScoreFragment.removeDialog(17);
            mIsLoadingGame = false;
        }

        public void onComplete(GameManager gameManager) {
            if (!mGameScoreFragment.isAdded()) {
                mIsLoadingGame = false;
                return;
            }
            mGameScoreFragment.removeDialog(17);
            // The activity is needed both to build the next intents and to finish it afterwards,
            // so without one the flow stops.
            final Activity activity = mGameScoreFragment.getActivity();

            if (activity == null) {
                mIsLoadingGame = false;
                return;
            }

            WFGame game = gameManager.getGame();

            if (game == null) {
                mIsLoadingGame = false;
                return;
            }

            // Daily challenge game: a started turn opens the game screen, otherwise the rules
            // screen with the challenge id. The host activity is finished in both cases.
            if (gameManager.isDailyChallenge()) {
                Intent intent;
                if (gameManager.isTurnStarted()) {
                    intent = new Intent(mContext, ScrambleGameActivity.class);
                } else {
                    intent = new Intent(mContext, DailyChallengeRulesActivity.class);
                    intent.putExtra("daily_challenge_id", game.getDailyChallengeId());
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mGameScoreFragment.startActivity(intent);
                activity.finish();
            } else if (gameManager.isYourTurn()) {

                // The turn already started, so the game is shown; for rounds past the first that
                // are not the final turn, the score screen is started first.
                if (gameManager.isTurnStarted()) {

                    // unless this is the first round or the very last turn, put the score screen behind the game
                    if (gameManager.getCurrentRoundId() != 0 && !gameManager.isVeryLastTurn()) {
                        mGameScoreFragment.startActivity(new Intent(activity, GameScoreActivity.class).putExtra("showchat", false));
                    }

                    // showGame is posted through ThreadUtils.runOnUiThread, so it runs on the UI
                    // thread whichever thread delivers this callback.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        public void run() {
                            mGameScoreFragment.showGame(gameManager);
                        }
                    });

                } else if (gameManager.getCurrentRoundId() > 0 && gameManager.wasPreviouslyUnviewed() && gameManager.areWePlayer1()) {

                    // If the game is over, show results for the current round. Otherwise show the previous round.
                    int roundToShow = gameManager.getCurrentRoundId() - (gameManager.isGameOver() ? 0 : 1);

                    Intent intent = new Intent(activity, RoundResultsActivity.class);
                    intent.putExtra(RoundResultsActivity.IntentKey.LaunchedFromGameList.name(), Boolean.TRUE);
                    intent.putExtra(RoundResultsActivity.IntentKey.Round.name(), roundToShow);
                    intent.putExtra("showchat", false);
                    intent.putExtra(RoundResultsActivity.IntentKey.ButtonText.name(),
                            mGameScoreFragment.getSafeString(R.string.btn_next));
                    mGameScoreFragment.startActivity(intent);
                } else if (gameManager.getCurrentRoundId() == 0) {
                    Intent intent = new Intent(activity, GameStartActivity.class);
                    intent.putExtra("showchat", false);
                    mGameScoreFragment.startActivity(intent);
                } else {
                    // Any other your-turn state falls back to the score screen.
                    mGameScoreFragment.startActivity(new Intent(activity, GameScoreActivity.class).putExtra("showchat", false));
                }

                // Every your-turn branch finishes the host activity. When it is neither a daily
                // challenge nor your turn, nothing is launched and only the flag is cleared.
                activity.finish();
            }

            mIsLoadingGame = false;
        }
    };
}

/*
 * Shows the game score screen by hosting a GameScoreFragment and turning the fragment's listener
 * callbacks into navigation to round results, the game, game end, game start, the chat and the
 * token stores. Intent extras set the mode: "ftueMode" is passed on to the fragment and hides the
 * token counter, "summaryMode" changes how the screen is left, and "showchat" opens the chat at
 * once. updateFragment records whether the buttons are enabled, and onResume and
 * onRefreshHasUpdates reuse that flag to configure the chat. The activity observes energy only
 * between onResume and onPause, and each energy update refreshes the action-bar token counter.
 */
package com.meldelix.scramble.ui.gamescore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sessionm.api.SessionM;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.GameMode;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.EnergyObserver;
import com.meldelix.scramble.appmodel.economy.TokenManager;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.ScrambleInterstitialAdActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.chat.ChatActivity;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.gameend.GameEndActivity;
import com.meldelix.scramble.ui.gamestart.GameStartActivity;
import com.meldelix.scramble.ui.roundresults.RoundResultsActivity;
import com.meldelix.scramble.ui.roundresults.RoundResultsActivity.IntentKey;
import com.meldelix.scramble.ui.starterpack.StarterPackManager.DisplayReason;
import com.meldelix.scramble.ui.store.MiniTokenStoreActivity;
import com.meldelix.scramble.ui.store.MiniTokenStoreFragment.MiniTokenStoreType;
import com.meldelix.scramble.ui.store.SWFStoreActivity;
import com.meldelix.scramble.ui.store.SWFStoreActivity.StoreSource;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.toybox.utils.ThreadUtils;

/**
 * Activity hosting the game score fragment
 */
public class GameScoreActivity extends ScrambleInterstitialAdActivity implements EnergyObserver, GameScoreFragment.GameScoreFragmentListener {
    /**
     * When true, the next onResume logs one SessionM exit analytics event and then clears the
     * flag, so the event is logged once per set.
     */
    private boolean mSessionMOpened;
    /**
     * Last value passed to updateFragment, starting enabled; configureChat reuses it so the chat
     * state matches the fragment's buttons.
     */
    private boolean mButtonsEnabled = true;
    /**
     * Looked up once on the first refreshTokenView call and reused after that.
     */
    private TextView mTokenView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());

        // The fragment is loaded before the first update so the posted update has a fragment to
        // find.
        loadInitialFragment();
        updateFragment(true);

        // Chat opens on top of this screen only when a current game with an opponent exists; the
        // extras give the chat the game id, the opponent's short name and this class as the
        // launcher.
        if (getIntent().getBooleanExtra("showchat", false)) {
            GameManager gm = ManagerRegistry.getGameCenter().getCurrentGameManager();
            if (gm != null && gm.getOpponent() != null) {
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("launched_chat_with_gameid", gm.getGameId());
                intent.putExtra("launched_chat_with_opponent_name", gm.getOpponent().getShortDisplayName());
                intent.putExtra("launched_chat_from", getClass().getName());
                startActivity(intent);
            }
        }
    }

    @Override
    public void updateFragment(final boolean buttonsEnabled) {
        // Stored before posting, so code that reads the flag before the runnable runs still sees
        // the newest value.
        mButtonsEnabled = buttonsEnabled;

        // The fragment lookup and update run on the UI thread through ThreadUtils, since they
        // touch views.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameScoreFragment fragment = (GameScoreFragment) findFragmentByClass(GameScoreFragment.class);
                if (fragment == null) {
                    // Falls back to the root fragment when no fragment of that class is found.
                    fragment = (GameScoreFragment) getRootFragment();
                }

                // The posted runnable can run after the activity is destroyed; in that case the
                // update is skipped.
                if (fragment != null && !wasActivityDestroyed()) {
                    fragment.update(mEndOfRoundId, buttonsEnabled);
                }
            }
        });
    }

    protected void refreshTokenView() {

        if (mTokenView == null) {
            // One-time setup: the lookup and the click listener that opens the store; later calls
            // only change the text and visibility.
            mTokenView = (TextView) findViewById(R.id.token_count_value);

            mTokenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showStore();
                }
            });

        }

        boolean show = shouldShowTokensInActionBar();
        if (show) {
            TokenManager tokenManager = ManagerRegistry.getTokenManager();

            // A negative token count shows blank text rather than a number, e.g. -1 gives "" and 0
            // gives "0".
            if (tokenManager.getAvailableTokens() > -1) {
                mTokenView.setText(Integer.toString(tokenManager.getAvailableTokens()));
            } else {
                mTokenView.setText("");
            }
            mTokenView.setVisibility(View.VISIBLE);
        } else {
            mTokenView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getActionBarLayout() {
        return R.layout.game_score_action_bar;
    }

    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.game_score);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The chat and token counter are refreshed on every resume, since either may have changed
        // while another screen was on top.
        configureChat(mButtonsEnabled);
        refreshTokenView();

        // Registered here and removed in onPause, so energy callbacks refresh the counter only
        // while this screen is in the foreground.
        ManagerRegistry.getGameCenter().addEnergyObserver(this);
        if (ScrambleAppConfig.isSessionMActive()) {
            SessionM.getInstance().onActivityResume(this);
        }

        if (mSessionMOpened) {
            mSessionMOpened = false;
            // The context is "english_" followed by the current game id, e.g. game 42 gives
            // "english_42"; the logged round is one-based, so mEndOfRoundId 0 logs "1".
            String pageContext = "english_" + String.valueOf(ManagerRegistry.getGameCenter().getCurrentGameId());
            Services.getAnalytics().logEvent(ZtCounter.FLOWS,
                    ZtKingdom.SESSION_M,
                    ZtPhylum.EXIT,
                    ZtClass.GAME_SCORE,
                    String.valueOf(mEndOfRoundId + 1),
                    null,
                    0L,
                    pageContext);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Matches the registration in onResume.
        ManagerRegistry.getGameCenter().removeEnergyObserver(this);
        if (ScrambleAppConfig.isSessionMActive()) {
            SessionM.getInstance().onActivityPause(this);
        }
    }

    @Override
    protected BaseFragment newFragment() {
        GameScoreFragment fragment = new GameScoreFragment();
        Bundle args = new Bundle();
        // The intent's FTUE flag is forwarded to the fragment through its arguments.
        args.putBoolean("ftueMode", isFTUEMode());
        fragment.setArguments(args);
        return fragment;
    }

    // GameScoreFragmentListener methods
    @Override
    public void showRound(GameScoreFragment fragment, int roundIndex, boolean isCurrentRound) {
        // Opens round results with a back-button label and the round index; isCurrentRound travels
        // under the "ftueMode" key.
        Intent intent = new Intent(this, RoundResultsActivity.class);
        intent.putExtra(RoundResultsActivity.IntentKey.ButtonText.name(), getString(R.string.btn_back));
        intent.putExtra(RoundResultsActivity.IntentKey.Round.name(), roundIndex);
        intent.putExtra("ftueMode", isCurrentRound);

        startActivity(intent);
    }

    @Override
    public void showGame(GameScoreFragment fragment, GameManager gameManager) {
        Intent intent = new Intent(this, ScrambleGameActivity.class);
        // Starts the game screen with the LaunchedFromGameDetails flag set to true.
        intent.putExtra(RoundResultsActivity.IntentKey.LaunchedFromGameDetails.name(), Boolean.TRUE);
        startActivity(intent);
    }

    @Override
    public void onClose(GameScoreFragment fragment) {
        finish();
    }

    @Override
    public void outOfTokens(GameScoreFragment fragment, String trigger) {
        // A starter-pack offer takes precedence; the mini store opens only when
        // checkAndShowStarterPack returns false, with a null game mode when there is no current
        // game.
        if (!ManagerRegistry.getStarterPackManager().checkAndShowStarterPack(this, DisplayReason.OUT_OF_ENERGY)) {
            GameManager gameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
            GameMode gameMode = gameManager != null ? gameManager.getGameMode() : null;
            Intent storeIntent = MiniTokenStoreActivity.getMiniStoreIntent(this, trigger,
                    MiniTokenStoreType.GameCompleteOOT, gameMode);
            startActivityForResult(storeIntent, 0);
        }
    }

    @Override
    public boolean showGameEnd() {
        // The return value tells the caller whether to show an ad: true when moving on to game
        // end, false in summary mode, where this method does nothing else.
        boolean showAd = true;
        if (!isSummaryMode()) {
            // Finishing before starting game end takes this screen off the back stack.
            finish();
            Intent intent = new Intent(this, GameEndActivity.class);
            intent.putExtra("show_defending_champ_transition", true);
            startActivity(intent);
        } else {
            showAd = false;
        }
        return showAd;
    }

    @Override
    public void showGameStart() {
        if (isSummaryMode()) {
            // return user back to where they came from
            setResult(RESULT_OK);
            finish();
        } else {
            // go to the game start screen
            finish();
            Intent intent = new Intent(this, GameStartActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRefreshHasUpdates() {
        refreshTokenView();
        configureChat(mButtonsEnabled);
    }

    // Sub-actions

    final void showStore() {
        // The game mode is null when no game is current; the store opens with 0 and the GameScore
        // source.
        GameManager gameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
        GameMode gameMode = gameManager != null ? gameManager.getGameMode() : null;
        Intent storeIntent = SWFStoreActivity.getStoreIntent(this, 0, SWFStoreActivity.StoreSource.GameScore, gameMode);
        startActivity(storeIntent);
    }

    private boolean isFTUEMode() {
        // Each mode helper reads a boolean intent extra that defaults to false when absent.
        return getIntent().getBooleanExtra("ftueMode", false);
    }

    protected boolean isPostTurn() {
        return getIntent().getBooleanExtra("postTurn", false);
    }

    private boolean isSummaryMode() {
        return getIntent().getBooleanExtra("summaryMode", false);
    }

    private boolean shouldShowTokensInActionBar() {
        // Tokens show only outside FTUE, and only when a current game exists and it is the
        // player's turn or the game is over.
        boolean showTokensInActionBar = false;
        if (!isFTUEMode()) {
            GameManager gameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
            if (gameManager != null && (gameManager.isYourTurn() || gameManager.isGameOver())) {
                showTokensInActionBar = true;
            }
        }
        return showTokensInActionBar;
    }

    @Override
    public void onEnergyUpdated() {
        // Of the energy callbacks, only this one does work; the tick, ticket, inspire and freeze
        // callbacks are no-ops.
        refreshTokenView();
    }

    @Override
    public void onEnergyTick() {
        // no-op
    }

    @Override
    public void onTicketUpdated() {
        // no-op
    }

    @Override
    public void onMegaInspireUpdated() {
        // no-op
    }

    @Override
    public void onMegaFreezeUpdated() {
        // no-op
    }
}

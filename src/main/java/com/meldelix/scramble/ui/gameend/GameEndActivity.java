/*
 * Game-over screen that hosts a game-end fragment and routes that fragment's requests to other
 * screens: game, token store, score summary, store and chat. On creation it loads the fragment and
 * then posts an enable-buttons update to it through updateFragment. The button state is saved so
 * onResume can reapply it. While in the foreground the activity observes energy changes to keep
 * the action bar token count current. A flag set when the portal opens is consumed on the next
 * resume to track the exit.
 */
package com.meldelix.scramble.ui.gameend;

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
import com.meldelix.scramble.ui.base.GameVersusFragment;
import com.meldelix.scramble.ui.chat.ChatActivity;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.gamescore.GameScoreActivity;
import com.meldelix.scramble.ui.gamestart.GameStartActivity;
import com.meldelix.scramble.ui.roundresults.RoundResultsActivity.IntentKey;
import com.meldelix.scramble.ui.starterpack.StarterPackManager.DisplayReason;
import com.meldelix.scramble.ui.store.MiniTokenStoreActivity;
import com.meldelix.scramble.ui.store.MiniTokenStoreFragment.MiniTokenStoreType;
import com.meldelix.scramble.ui.store.SWFStoreActivity;
import com.meldelix.scramble.ui.store.SWFStoreActivity.StoreSource;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.toybox.utils.ThreadUtils;

public class GameEndActivity extends ScrambleInterstitialAdActivity implements EnergyObserver,
    GameVersusFragment.GameVersusFragmentListener {

  /**
   * Lets onActivityResult pick out the summary screen's result; any other request code goes to the
   * superclass.
   */
  private static final int REQUEST_CODE_GAME_SCORE_SUMMARY = 59;

  /**
   * Set in showSessionM and cleared in the next onResume, so the exit event is tracked once per
   * portal visit.
   */
  private boolean mSessionMOpened;
  /**
   * Last flag passed to updateFragment; onResume reapplies it to the chat setup so a resumed
   * screen keeps the same state.
   */
  private boolean mButtonsEnabled = true;
  /**
   * Looked up lazily by refreshTokenView, which attaches the store click listener on that first
   * lookup.
   */
  private TextView mTokenView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getActivityLayoutId());
    // The fragment is loaded first because the posted runnable finds it either by class or as the
    // root fragment.
    loadInitialFragment();
    updateFragment(true);

    /*
     * Open chat board if the showchat extra is set.
     */
    if (getIntent().getBooleanExtra("showchat", false)) {
      GameManager gameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
      // Chat opens only when a current game with an opponent exists; otherwise the extra is
      // ignored.
      if (gameManager != null && gameManager.getOpponent() != null) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("launched_chat_with_gameid", gameManager.getGameId());
        intent.putExtra("launched_chat_with_opponent_name", gameManager.getOpponent()
            .getShortDisplayName());
        intent.putExtra("launched_chat_from", this.getClass().getName());

        startActivity(intent);
      }
    }
  }

  /** Widened to this package for EnableButtonsRunnable. */
  @Override
  protected BaseFragment getRootFragment() {
    return super.getRootFragment();
  }

  @Override
  protected BaseFragment newFragment() {
    BaseFragment fragment = new GameEndFragment();

    Bundle args = new Bundle();
    // Animation is always requested; the defending-champ flag is copied from the launching intent
    // and defaults to false.
    args.putBoolean("ARGS_SHOULD_ANIMATE_KEY", true);
    args.putBoolean("show_defending_champ_transition",
            getIntent().getBooleanExtra("show_defending_champ_transition", false));
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public String getActionBarTitle() {
    return getResources().getString(R.string.game_over);
  }

  private boolean shouldShowTokensInActionBar() {
    return true;
  }

  @Override
  protected int getActionBarLayout() {
    return R.layout.game_score_action_bar;
  }

  @Override
  public void onResume() {
    super.onResume();

    configureChat(mButtonsEnabled);
    // The token view is refreshed here so it shows the current count even if no energy update
    // arrives while resumed.
    refreshTokenView();

    // Registered here and removed in onPause, so energy updates reach this activity only between
    // resume and pause.
    ManagerRegistry.getGameCenter().addEnergyObserver(this);

    if (ScrambleAppConfig.isSessionMActive()) {
      SessionM.getInstance().onActivityResume(this);
    }

    // The flag is reset first so later resumes do not track another exit; a current game id of 42
    // gives the label english_42.
    if (mSessionMOpened){
      mSessionMOpened = false;
      String gameId = "english_" + String.valueOf(ManagerRegistry.getGameCenter().getCurrentGameId());
      Services.getAnalytics().track(ZtCounter.FLOWS,
          ZtKingdom.SESSION_M,
          ZtPhylum.EXIT,
          ZtClass.GAME_SCORE,
          null, null, 0L, gameId);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    ManagerRegistry.getGameCenter().removeEnergyObserver(this);

    if (ScrambleAppConfig.isSessionMActive()) {
      SessionM.getInstance().onActivityPause(this);
    }
  }

  /*
   GameVersusFragment Interface Implementation
 */
  @Override
  public void showGame(GameVersusFragment fragment) {
    // Opens the game marked as launched from game details and finishes this screen, so back does
    // not return to it.
    Intent intent = new Intent(this, ScrambleGameActivity.class);
    intent.putExtra(IntentKey.LaunchedFromGameDetails.name(), Boolean.TRUE);
    startActivity(intent);
    finish();
  }

  @Override
  public void outOfTokens(GameVersusFragment fragment, String from) {
    // The starter pack takes precedence; the mini token store opens only when that call returns
    // false. Game mode is null without a current game.
    if (ManagerRegistry.getStarterPackManager().checkAndShowStarterPack(
        this, DisplayReason.OUT_OF_ENERGY) == false) {
      GameManager gameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
      GameMode gameMode = gameManager != null ? gameManager.getGameMode() : null;
      Intent token_store = MiniTokenStoreActivity.getMiniStoreIntent(this, from, MiniTokenStoreType.GameCompleteOOT, gameMode);
      startActivityForResult(token_store, 0);
    }
  }

  @Override
  public void showGameScoreScreen(GameVersusFragment fragment) {
    // The result returns to onActivityResult under REQUEST_CODE_GAME_SCORE_SUMMARY.
    startActivityForResult(new Intent(this, GameScoreActivity.class).putExtra("summaryMode", true),
            REQUEST_CODE_GAME_SCORE_SUMMARY);
  }

  @Override
  public void showStore() {
    GameManager gameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
    GameMode gameMode = gameManager != null ? gameManager.getGameMode() : null;

    startActivity(SWFStoreActivity.getStoreIntent(this, 0, SWFStoreActivity.StoreSource.GameScore, gameMode));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case REQUEST_CODE_GAME_SCORE_SUMMARY:
        // An OK result from the summary closes this screen and opens the game start screen; any
        // other result leaves it open.
        if (resultCode == RESULT_OK) {
          finish();
          startActivity(new Intent(this, GameStartActivity.class));
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  @Override
  public void showSessionM() {
    // The flag is consumed by the next onResume, which tracks the exit from the portal.
    mSessionMOpened = true;
    SessionM.getInstance().presentActivity(SessionM.ActivityType.PORTAL);
    Services.getAnalytics().track(ZtCounter.FLOWS,
        ZtKingdom.SESSION_M.toString(),
        ZtPhylum.ENTRANCE.toString(),
        ZtClass.GAME_LIST.toString(),
        null, null, 0L, "english_null");
  }

  @Override
  public void onEnergyUpdated() {
    // Only energy changes refresh the count; the other observer callbacks do nothing here.
    refreshTokenView();
  }

  @Override
  public void onMegaFreezeUpdated() {
  }

  @Override
  public void onMegaInspireUpdated() {
  }

  @Override
  public void onTicketUpdated() {
  }

  @Override
  public void onEnergyTick() {
  }

  protected void refreshTokenView() {
    // The action bar view must exist on the first call; later calls reuse the cached reference.
    if (mTokenView == null) {
      mTokenView = (TextView)findViewById(R.id.token_count_value);
      mTokenView.setOnClickListener(new StoreClickListener(this));
    }
    if (shouldShowTokensInActionBar()) {
      TokenManager tokenManager = ManagerRegistry.getTokenManager();
      int tokens = tokenManager.getAvailableTokens();
      // A negative count such as -1 shows an empty label instead of a number.
      if (tokens > -1) {
        mTokenView.setText(Integer.toString(tokenManager.getAvailableTokens()));
      } else {
        mTokenView.setText("");
      }
      mTokenView.setVisibility(View.VISIBLE);
    } else {
      mTokenView.setVisibility(View.GONE);
    }
  }

  protected boolean isFTUEMode() {
    return getIntent().getBooleanExtra("ftueMode", false);
  }

  @Override
  public void updateFragment(final boolean enableButtons) {
    // Saved before posting so onResume can reapply the latest value; the fragment receives it when
    // the runnable runs on the UI thread.
    mButtonsEnabled = enableButtons;
    ThreadUtils.runOnUiThread(new EnableButtonsRunnable(this, enableButtons));
  }
}

/*
 * Shows the results of one round in a RoundResultsFragment and acts as that fragment's listener.
 * newFragment reads the round number and display flags from Intent extras into fields and copies
 * them, plus the ftueMode flag, into the fragment's arguments. updateFragment later sends those
 * fields and a buttons flag to the fragment on the UI thread. Beyond that, the activity can open
 * chat on top of itself at creation, open the game score screen, or start a retry game and close.
 * finish is skipped while mAwaitingChildActivityResult is set.
 */
package com.meldelix.scramble.ui.roundresults;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.ScrambleInterstitialAdActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.chat.ChatActivity;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.gamescore.GameScoreActivity;
import com.meldelix.toybox.utils.ThreadUtils;

public class RoundResultsActivity extends ScrambleInterstitialAdActivity implements RoundResultsFragment.RoundDetailsFragmentListener {
  public static enum RequestCode {
    TokenStore,
  }
  
  /**
   * The constants' name() strings serve as extra and argument keys, so renaming a constant changes
   * the key that callers must send.
   */
  public static enum IntentKey {
    Round,
    ButtonText,
    LaunchedFromGameDetails,
    LaunchedFromGameList, 
    ShouldHidePlayer2,
    PrecacheAd,
  }
  
  public static enum ResultValues {
    DidDailyChallengeRetry,
    RetryMissionId,
  }
  
  protected int mRoundId;
  protected boolean mLaunchedFromGameDetails;
  protected boolean mLaunchedFromGameList;
  protected boolean mShouldHidePlayer2;
  protected boolean mAwaitingChildActivityResult;
  protected boolean mButtonsEnabled = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getActivityLayoutId());
    loadInitialFragment();
    updateFragment(true);
    configureChat(mButtonsEnabled);
    
    // Chat opens only when a current game manager with an opponent exists, and it opens on top of
    // this activity.
    if( getIntent().getBooleanExtra("showchat", false) ) {
      GameManager manager =ManagerRegistry.getGameCenter().getCurrentGameManager();
      
      if( manager != null && manager.getOpponent() != null ) {
        Intent i = new Intent(this, ChatActivity.class);
        i.putExtra("launched_chat_with_gameid", manager.getGameId());
        i.putExtra("launched_chat_with_opponent_name", manager.getOpponent().getShortDisplayName());
        i.putExtra("launched_chat_from", this.getClass().getName());
        startActivity(i);
      }
      
    }
  }
  
  @Override
  protected int getActionBarLayout() {
    return R.layout.game_score_action_bar;
  }
  
  @Override
  public String getActionBarTitle(){
    // The Round extra is zero-based, so round 2 shows the title for 3 and a missing extra shows 0.
    int roundId = getIntent().getIntExtra(IntentKey.Round.name(), -1);
    return getString(R.string.round, roundId + 1);
  }
  
  @Override
  protected void setupActionBar() {
    super.setupActionBar();
    // The shared score action bar layout includes a token counter that this screen hides.
    findViewById(R.id.token_count_value).setVisibility(View.GONE);
  }
  
  @Override
  public void finish() {
    if (mAwaitingChildActivityResult) {
      // Stay open while waiting for a child activity's result.
      return;
    }
    
    super.finish();
  }
  
  @Override
  protected int getFragmentContainerId() {
    return R.id.RoundSummaryActivity_root;
  }
  
  /**
   * The first lookup is by fragment class, and the root fragment is the fallback.
   */
  public RoundResultsFragment getFragment() {
    RoundResultsFragment fragment = (RoundResultsFragment)findFragmentByClass(RoundResultsFragment.class);
    if (fragment == null) {
      fragment = (RoundResultsFragment)getRootFragment();
    }
    
    return fragment;
  }

  @Override
  public void updateFragment(final boolean buttonsEnabled) {
    // The flag is stored at once even though the fragment update is posted to the UI thread.
    mButtonsEnabled = buttonsEnabled;
    
    ThreadUtils.runOnUiThread( new Runnable() {
      @Override
      public void run() {
        RoundResultsFragment fragment = RoundResultsActivity.this.getFragment();
        // The posted update may run after the activity is destroyed, so it is skipped in that
        // case.
        if (fragment != null && !wasActivityDestroyed()) {
          fragment.update(mRoundId, mLaunchedFromGameDetails, mLaunchedFromGameList, mShouldHidePlayer2, buttonsEnabled);
        }
      }
    }
    );
  }

  @Override
  protected BaseFragment newFragment() {
    // Without a Round extra, mRoundId is -1, and updateFragment sends that value to the fragment
    // as well.
    mRoundId = getIntent().getIntExtra(IntentKey.Round.name(), -1);
    String buttonText = getIntent().getStringExtra(IntentKey.ButtonText.name());
    mLaunchedFromGameDetails = getIntent().getBooleanExtra(IntentKey.LaunchedFromGameDetails.name(), false);
    mLaunchedFromGameList = getIntent().getBooleanExtra(IntentKey.LaunchedFromGameList.name(), false);
    mShouldHidePlayer2 = getIntent().getBooleanExtra(IntentKey.ShouldHidePlayer2.name(), false);
    
    Bundle extras = new Bundle();
    extras.putInt(IntentKey.Round.name(), mRoundId);
    extras.putString(IntentKey.ButtonText.name(), buttonText);
    extras.putBoolean(IntentKey.LaunchedFromGameDetails.name(), mLaunchedFromGameDetails);
    extras.putBoolean(IntentKey.LaunchedFromGameList.name(), mLaunchedFromGameList);
    extras.putBoolean(IntentKey.ShouldHidePlayer2.name(), mShouldHidePlayer2);
    // The FTUE flag uses the literal "ftueMode" key rather than an IntentKey name.
    extras.putBoolean("ftueMode", isFTUEMode());
    
    BaseFragment fragment = instantiateFragment();
    fragment.setArguments(extras);
    return fragment;
  }
  
  public void onRefreshHasUpdates() {
  }

  /**
   * newFragment wraps whatever this returns with the same arguments, so an override can swap the
   * fragment class and keep the extras.
   */
  public RoundResultsFragment instantiateFragment() {
    return new RoundResultsFragment();
  }

  @Override
  protected int getActivityLayoutId() {
    return R.layout.round_results_activity;
  }

  @Override
  public void onClose() {
    finish();
  }

  @Override
  public void showGameScore() {
    GameManager manager = ManagerRegistry.getGameCenter().getCurrentGameManager();
    if (manager != null) {
      Intent intent = new Intent(this, GameScoreActivity.class);
      intent.putExtra("postTurn", true);
      // In FTUE mode the score screen gets the flag and no end-of-round ad is set, otherwise the
      // manager is told to show the ad for this round.
      if (isFTUEMode()) {
        intent.putExtra("ftueMode", true);  
      } else {
        manager.setShowAdForEndOfRound(mRoundId);
      }
      // Brings an existing score activity forward instead of stacking a second copy.
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivity(intent);
    }
  }

  public void showGameRetryActivity() {
    Intent intent = new Intent(this, ScrambleGameActivity.class);
    startActivity(intent);
    // This finish still returns early while mAwaitingChildActivityResult is set.
    finish();
  }
  
  private boolean isFTUEMode() {
    return getIntent().getBooleanExtra("ftueMode", false);
  }
}

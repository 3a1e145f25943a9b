/*
 * Hosts the daily challenge rules screen. onCreate reads a challenge id and an optional
 * SHOW_LEADERBOARD flag from the intent; it finishes at once when no challenge matches, and
 * otherwise loads DailyChallengeRulesFragment through newFragment. As the fragment's listener, it
 * turns requests into activities: the game, the leaderboard (started for a result), the starter
 * pack or token mini store, the store and the SessionM portal. onResume forwards the lifecycle to
 * SessionM when it is active, logs a return from the portal and opens the leaderboard once when
 * the flag was set.
 */
package com.meldelix.scramble.ui.dailychallenge;

import android.content.Intent;
import android.os.Bundle;

import com.sessionm.api.SessionM;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.GameMode;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallenge;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.starterpack.StarterPackManager;
import com.meldelix.scramble.ui.store.MiniTokenStoreActivity;
import com.meldelix.scramble.ui.store.MiniTokenStoreFragment;
import com.meldelix.scramble.ui.store.SWFStoreActivity;

public class DailyChallengeRulesActivity extends BaseActivity
        implements DailyChallengeRulesFragment.DailyChallengeRulesFragmentListener {

    public static final String KEY_DAILY_CHALLENGE_ID = "daily_challenge_id";
    /**
     * Result code from the leaderboard that makes onActivityResult finish this activity as well.
     */
    public static final int RESPONSE_CODE_MAIN_MENU = 3;

    /**
     * Pairs the leaderboard launch in showLeaderboard with the check in onActivityResult.
     */
    public static final int REQUEST_CODE_DAILY_CHALLENGE_LEADERBOARD = 33033;

    private DailyChallenge mDailyChallenge;

    /**
     * Stays -1 when the intent has no extras or no id key. Either way the lookup finds no
     * challenge and onCreate finishes.
     */
    private int mDailyChallengeId = -1;
    /**
     * Set by showSessionM and consumed by the next onResume, so the exit is logged once per portal
     * visit.
     */
    private boolean mSessionMOpened;
    /**
     * Cleared in onResume before the leaderboard opens, because onResume runs again when the
     * leaderboard returns.
     */
    private boolean mShowLeaderboardAfterCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before setContentView so the inflated layout uses this theme.
        setTheme(R.style.ThemeTournamentBracketActivity);
        setContentView(getActivityLayoutId());

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mDailyChallengeId = bundle.getInt(KEY_DAILY_CHALLENGE_ID, -1);
            mDailyChallenge = ManagerRegistry.getDailyChallengeManager().getDailyChallenge(mDailyChallengeId);
            mShowLeaderboardAfterCreate = bundle.getBoolean("SHOW_LEADERBOARD", false);
        }

        // Covers both missing extras and an id that matches no challenge.
        if (mDailyChallenge == null) {
            finish();
        } else {
            loadInitialFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ScrambleAppConfig.isSessionMActive()) {
            SessionM.getInstance().onActivityResume(this);
        }

        if (mSessionMOpened) {
            mSessionMOpened = false;
            // Track the return from the SessionM portal
            String inputId = "english_" + ManagerRegistry.getGameCenter().getCurrentGameId();
            Services.getAnalytics().zTrackCount(ScrambleAnalytics.ZtCounter.FLOWS, (Object) ScrambleAnalytics.ZtKingdom.SESSION_M,
                    (Object) ScrambleAnalytics.ZtPhylum.EXIT, (Object) ScrambleAnalytics.ZtClass.DAILY_CHALLENGE_RULES,
                    (Object) null, (Object) null, 0L, (Object) inputId);
        }

        if (mShowLeaderboardAfterCreate) {
            mShowLeaderboardAfterCreate = false;
            // Passing false skips the rules-screen click analytics and sends IS_FROM_RULES_SCREEN
            // as false.
            showLeaderboard(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ScrambleAppConfig.isSessionMActive()) {
            SessionM.getInstance().onActivityPause(this);
        }
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.daily_challenge_action_bar_title);
    }

    @Override
    protected BaseFragment newFragment() {
        return DailyChallengeRulesFragment.newInstance(mDailyChallengeId);
    }

    @Override
    public void showGame() {
        startActivity(new Intent(this, ScrambleGameActivity.class));
        // Finishes the rules screen so backing out of the game does not return here.
        finish();
    }

    @Override
    public void showLeaderboard(boolean fromRulesScreen) {
        if (fromRulesScreen && mDailyChallenge != null) {
            Services.getAnalytics().zTrackCount(
                    ScrambleAnalytics.ZtCounter.FLOWS,
                    ScrambleAnalytics.ZtKingdom.NEW_DC.toString(),
                    ScrambleAnalytics.ZtPhylum.CHALLENGE_GOAL.toString(),
                    ScrambleAnalytics.ZtClass.CLICK_LEADERBOARD.toString(),
                    mDailyChallenge.getZTrackFamilyChallengeTypeGoalType(),
                    String.valueOf(mDailyChallengeId),
                    mDailyChallenge.getGoalValue(),
                    null);
        }
        Intent intent = new Intent(this, DailyChallengeLeaderboardActivity.class);
        intent.putExtra("IS_FROM_RULES_SCREEN", fromRulesScreen);
        startActivityForResult(intent, REQUEST_CODE_DAILY_CHALLENGE_LEADERBOARD);
    }

    @Override
    public void outOfTokens(String origin) {
        // The starter pack takes priority; the mini store opens only when checkAndShowStarterPack
        // returns false.
        if (!ManagerRegistry.getStarterPackManager().checkAndShowStarterPack(this, StarterPackManager.DisplayReason.OUT_OF_ENERGY)) {
            GameManager gameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
            // Stays null when no game is current, and is passed on as null to the store intent.
            GameMode gameMode = null;
            if (gameManager != null) {
                gameMode = gameManager.getGameMode();
            }

            Intent intent = MiniTokenStoreActivity.getMiniStoreIntent(
                    this,
                    getString(R.string.daily_challenge_action_bar_title),
                    MiniTokenStoreFragment.MiniTokenStoreType.GenericOOT,
                    gameMode);
            // Request code 0 falls through onActivityResult, which acts only on the leaderboard
            // request.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void showStore() {
        GameManager gameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
        GameMode gameMode = null;
        if (gameManager != null) {
            gameMode = gameManager.getGameMode();
        }

        Intent intent = SWFStoreActivity.getStoreIntent(this, 0, SWFStoreActivity.StoreSource.DailyChallengeRules, gameMode);
        startActivity(intent);
    }

    @Override
    public void showSessionM() {
        // Set before the portal opens so the onResume on return logs the exit.
        mSessionMOpened = true;

        // Present SessionM activity
        SessionM.getInstance().presentActivity(SessionM.ActivityType.PORTAL);

        String inputId = "english_null";
        Services.getAnalytics().zTrackCount(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.SESSION_M.toString(),
                ScrambleAnalytics.ZtPhylum.ENTRANCE.toString(), ScrambleAnalytics.ZtClass.DAILY_CHALLENGE_RULES.toString(),
                null, null, 0L, inputId);
    }

    @Override
    public void onBackPressed() {
        // Back handling runs first; the click is still logged afterwards whenever the challenge is
        // known.
        super.onBackPressed();

        if (mDailyChallenge != null) {
            Services.getAnalytics().zTrackCount(
                    ScrambleAnalytics.ZtCounter.FLOWS,
                    ScrambleAnalytics.ZtKingdom.NEW_DC,
                    ScrambleAnalytics.ZtPhylum.CHALLENGE_GOAL,
                    ScrambleAnalytics.ZtClass.CLICK_BACK,
                    mDailyChallenge.getZTrackFamilyChallengeTypeGoalType(),
                    mDailyChallenge.getId(),
                    mDailyChallenge.getGoalValue(),
                    ScrambleApplication.getInstance().getVersionName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other request or result code leaves this activity open.
        if (requestCode == REQUEST_CODE_DAILY_CHALLENGE_LEADERBOARD
                && resultCode == RESPONSE_CODE_MAIN_MENU) {
            finish();
        }
    }

}

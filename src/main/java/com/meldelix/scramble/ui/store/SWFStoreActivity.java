/*
 * Builds the store screen and keeps it only while the tournament allows it. getStoreIntent packs
 * the tab, the source ordinal and the game mode ordinal into an Intent for this activity, which
 * hosts a SWFStoreFragment. On each resume it checks the current tournament state once and then
 * listens on the default EventBus, unregistering in onPause so the two calls stay paired. Both
 * paths end in handleGameStateChange, which may finish the activity.
 */
package com.meldelix.scramble.ui.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.GameMode;
import com.meldelix.scramble.events.tournaments.TournamentStateChangedEvent;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.base.BasePaymentActivity;
import com.meldelix.scramble.ui.base.BasePaymentFragment;
import de.greenrobot.event.EventBus;

public class SWFStoreActivity extends BasePaymentActivity {
    public static final String INTENT_ARGUMENT_KEY_TABS_INT = "com.meldelix.scramble.store.tab";
    public static final String INTENT_ARGUMENT_KEY_SOURCE = "com.meldelix.scramble.store.source";

    /**
     * Each source carries its ZtClass and travels through the Intent as its ordinal, so reordering
     * the constants changes what an already-built Intent decodes to.
     */
    public enum StoreSource {
        GamesList(ZtClass.GAMESLIST),
        StartGame(ZtClass.START_GAME),
        GameScore(ZtClass.GAME_SCORE),
        GameOver(ZtClass.GAME_OVER),
        DailyChallengeRules(ZtClass.DAILY_CHALLENGE_RULES),
        DailyChallengeWordSummary(ZtClass.DAILY_CHALLENGE_WORD_SUMMARY),
        TournamentHome(ZtClass.TOURNAMENT_HOME),
        TournamentBracket(ZtClass.TOURNAMENT_BRACKET),
        MiniStore(ZtClass.MINI_STORE),
        Deeplink(ZtClass.DEEPLINK),
        PickPowerups(ZtClass.PICK_POWERUPS),
        Lobby(ZtClass.LOBBY);

        public final ZtClass mZtClass;
        StoreSource(ZtClass ztClass){
            mZtClass = ztClass;
        }

        /**
         * Maps an ordinal back to its constant by linear search; any value outside 0 to
         * values().length - 1 yields null, so callers must handle a missing source.
         */
        public static StoreSource fromInt(int tabNumber) {
            for (StoreSource source : values()) {
                if (source.ordinal() == tabNumber) {
                    return source;
                }
            }
            return null;
        }
    }

    public static Intent getStoreIntent(Context context, int storeTab, StoreSource src, GameMode gameMode) {
        Intent intent = new Intent(context, SWFStoreActivity.class);
        intent.putExtra(INTENT_ARGUMENT_KEY_TABS_INT, storeTab);
        if (src != null) {
            intent.putExtra(INTENT_ARGUMENT_KEY_SOURCE, src.ordinal());
        }
        // With no explicit mode, the current game manager's mode is used; if there is no current
        // manager either, no game mode extra is written.
        if (gameMode == null) {
            GameManager gameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
            if (gameManager != null){
                gameMode = gameManager.getGameMode();
            }
        }
        if (gameMode != null) {
            intent.putExtra("com.meldelix.scramble.store.game_mode", gameMode.ordinal());
        }
        return intent;
    }

    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.swf_store_title);
    }

    @Override
    protected SWFStoreFragment newFragment() {
        return new SWFStoreFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
        loadInitialFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        final long gameId = getIntent().getLongExtra("tournamentId", -1);
        // Checking the current state before registering catches changes made while the activity
        // was paused and not receiving events; a missing "tournamentId" extra passes -1.
        TournamentStateChangedEvent event = ManagerRegistry.getTournamentCenter().getCurrentStateEvent(gameId);
        handleGameStateChange(event);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted TournamentStateChangedEvent while the
     * activity is registered.
     */
    public void onEventMainThread(TournamentStateChangedEvent event) {
        handleGameStateChange(event);
    }

    /**
     * A null event does nothing, and so does a root fragment that is not a BasePaymentFragment, so
     * the activity finishes only when it can see that no purchase is running.
     */
    private void handleGameStateChange(TournamentStateChangedEvent event) {
        if (event != null) {
            BaseFragment rootFragment = getRootFragment();
            // Leave the store unless the tournament is in state 0 or 4, or a purchase is running
            if (event.mAlive && event.mState != 0 && event.mState != 4) {
                if (rootFragment instanceof BasePaymentFragment) {
                    if (!((BasePaymentFragment) rootFragment).isPurchasing()) {
                        finish();
                    }
                }
            }
        }
    }
}

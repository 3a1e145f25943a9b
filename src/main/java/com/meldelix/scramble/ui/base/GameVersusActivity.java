package com.meldelix.scramble.ui.base;

import android.content.Intent;
import android.view.View;

import com.sessionm.api.SessionM;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.GameMode;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.EnergyObserver;
import com.meldelix.scramble.appmodel.economy.TokenManager;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.gamescore.GameScoreActivity;
import com.meldelix.scramble.ui.roundresults.RoundResultsActivity.IntentKey;
import com.meldelix.scramble.ui.starterpack.StarterPackManager.DisplayReason;
import com.meldelix.scramble.ui.store.MiniTokenStoreActivity;
import com.meldelix.scramble.ui.store.MiniTokenStoreFragment.MiniTokenStoreType;
import com.meldelix.scramble.ui.store.SWFStoreActivity;
import com.meldelix.scramble.ui.widget.TextView;

/**
 * Host of a pre-game versus screen (a GameVersusFragment): the token count in the action bar,
 * energy updates while in the foreground, and the fragment's requests to play, see the score,
 * or open the store or SessionM. Subclasses supply the fragment and stop the energy updates in
 * onPause.
 */
public abstract class GameVersusActivity extends BaseActivity implements EnergyObserver,
        GameVersusFragment.GameVersusFragmentListener {

    private TextView mTokenView;

    @Override
    protected int getActionBarLayout() {
        return R.layout.game_score_action_bar;
    }

    protected boolean shouldShowTokensInActionBar() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshTokenView();
        ManagerRegistry.getGameCenter().addEnergyObserver(this);

        if (ScrambleAppConfig.isSessionMActive()) {
            SessionM.getInstance().onActivityResume(this);
        }
    }

    protected void refreshTokenView() {
        if (mTokenView == null) {
            mTokenView = (TextView) findViewById(R.id.token_count_value);
            if (mTokenView == null) {
                return;
            }
            mTokenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showStore();
                }
            });
        }

        if (shouldShowTokensInActionBar()) {
            int tokens = ManagerRegistry.getTokenManager().getAvailableTokens();
            // A negative count shows an empty label.
            mTokenView.setText(tokens > -1 ? Integer.toString(tokens) : "");
            mTokenView.setVisibility(View.VISIBLE);
        } else {
            mTokenView.setVisibility(View.GONE);
        }
    }

    private GameMode getCurrentGameMode() {
        GameManager gameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
        return gameManager != null ? gameManager.getGameMode() : null;
    }

    // GameVersusFragment listener

    @Override
    public void showGame(GameVersusFragment fragment) {
        Intent intent = new Intent(this, ScrambleGameActivity.class);
        intent.putExtra(IntentKey.LaunchedFromGameDetails.name(), Boolean.TRUE);
        startActivity(intent);
        // Back from the board does not return to the versus screen.
        finish();
    }

    @Override
    public void outOfTokens(GameVersusFragment fragment, String from) {
        // The starter pack offer comes first; the mini token store opens only without one.
        if (!ManagerRegistry.getStarterPackManager().checkAndShowStarterPack(this, DisplayReason.OUT_OF_ENERGY)) {
            startActivityForResult(MiniTokenStoreActivity.getMiniStoreIntent(this, from, MiniTokenStoreType.GenericOOT, getCurrentGameMode()), 0);
        }
    }

    @Override
    public void showGameScoreScreen(GameVersusFragment fragment) {
        // Summary mode returns here when closed.
        startActivity(new Intent(this, GameScoreActivity.class).putExtra("summaryMode", true));
    }

    @Override
    public void showStore() {
        startActivity(SWFStoreActivity.getStoreIntent(this, 0, SWFStoreActivity.StoreSource.StartGame, getCurrentGameMode()));
    }

    @Override
    public void showSessionM() {
        SessionM.getInstance().presentActivity(SessionM.ActivityType.PORTAL);
    }

    // Energy observer: only the token count is shown here.

    @Override
    public void onEnergyUpdated() {
        refreshTokenView();
    }

    @Override
    public void onEnergyTick() {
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
}

package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.EnergyObserver;
import com.meldelix.scramble.appmodel.economy.TokenManager;
import com.meldelix.scramble.ui.general.EnergyBarView;

/**
 * Keeps an energy bar showing the player's tokens and the regeneration countdown while the game
 * center reports energy changes; its get-tokens button asks the listener for the token store.
 * release unregisters it.
 */
public class EnergyBarPresenter implements EnergyObserver, EnergyBarDelegate {
    private final EnergyBarView energyBar;
    public GameListViewListener listener;

    public EnergyBarPresenter(EnergyBarView energyBar) {
        this.energyBar = energyBar;
        energyBar.setDelegate(this);
        ManagerRegistry.getGameCenter().addEnergyObserver(this);
    }

    public void refresh() {
        TokenManager tokenManager = ManagerRegistry.getTokenManager();
        long timeLeft = tokenManager.getRegenerationTimeRemaining();
        // Before the first token sync the count is unknown (negative): the bar shows none.
        energyBar.setup(Math.max(0, tokenManager.getAvailableTokens()), 0, timeLeft > 0 ? 1 : 0, 0, timeLeft);
    }

    public void release() {
        energyBar.setDelegate(null);
        ManagerRegistry.getGameCenter().removeEnergyObserver(this);
    }

    @Override
    public void onGetTokensClicked(String source) {
        if (listener != null) {
            listener.requestTokenStore();
        }
    }

    @Override
    public void onEnergyUpdated() {
        refresh();
    }

    @Override
    public void onEnergyTick() {
        refresh();
    }

    @Override
    public void onTicketUpdated() {
    }

    @Override
    public void onMegaFreezeUpdated() {
    }

    @Override
    public void onMegaInspireUpdated() {
    }
}

/*
 * Keeps an energy bar view in step with the token manager by observing energy events from the game
 * center. The constructor registers as an observer, and tearDown unregisters and drops the view,
 * so each controller needs a tearDown call. refreshUI redraws the whole bar, while ticks only
 * update the timer.
 */
package com.meldelix.scramble.ui.common;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.EnergyObserver;
import com.meldelix.scramble.appmodel.economy.TokenManager;

public class EnergyBarController implements EnergyObserver {

    private EnergyBarView mEnergyBarView;
    /**
     * Last regeneration time pushed to the view; ticks compare against it to skip redundant timer
     * updates.
     */
    private long mEnergyRegenTimeRemaining;

    public EnergyBarController(EnergyBarView mEnergyBarView) {
        this.mEnergyBarView = mEnergyBarView;
        ManagerRegistry.getGameCenter().addEnergyObserver(this);
    }

    public void tearDown() {
        mEnergyBarView.setDelegate(null);
        // After this, refreshUI does nothing.
        mEnergyBarView = null;
        ManagerRegistry.getGameCenter().removeEnergyObserver(this);
    }

    public void refreshUI() {
        if (mEnergyBarView != null) {
            TokenManager tokenManager = ManagerRegistry.getTokenManager();
            mEnergyRegenTimeRemaining = tokenManager.getRegenerationTimeRemaining();
            mEnergyBarView.updateSessionMBadge();
            mEnergyBarView.setup(tokenManager.getAvailableTokens(), mEnergyRegenTimeRemaining, tokenManager.shouldShowTokenBadge());
        }
    }

    public void setDelegate(EnergyBarView.EnergyBarDelegate energyBarDelegate) {
        mEnergyBarView.setDelegate(energyBarDelegate);
    }

    @Override
    public void onTicketUpdated() {

    }

    @Override
    public void onEnergyTick() {
        long regenTimeRemaining = ManagerRegistry.getTokenManager().getRegenerationTimeRemaining();
        // The view's timer is only touched when the remaining time has changed since the last
        // refresh or tick.
        if (regenTimeRemaining != mEnergyRegenTimeRemaining) {
            mEnergyRegenTimeRemaining = regenTimeRemaining;
            mEnergyBarView.setTimerValue(mEnergyRegenTimeRemaining, ManagerRegistry.getTokenManager().shouldShowTokenBadge());
        }
    }

    @Override
    public void onEnergyUpdated() {
        refreshUI();
    }

    @Override
    public void onMegaFreezeUpdated() {
    }

    @Override
    public void onMegaInspireUpdated() {
    }
}

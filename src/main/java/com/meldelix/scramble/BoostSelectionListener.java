package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.EnergyObserver;

/**
 * A boost selection screen, told when the player's tokens may have changed. It is registered as
 * an energy observer of the game center, whose token updates reach it as refreshTokens.
 */
public interface BoostSelectionListener extends EnergyObserver {
    void refreshTokens();

    @Override
    default void onEnergyTick() {
    }

    @Override
    default void onEnergyUpdated() {
        refreshTokens();
    }

    @Override
    default void onMegaFreezeUpdated() {
    }

    @Override
    default void onMegaInspireUpdated() {
    }

    @Override
    default void onTicketUpdated() {
    }
}

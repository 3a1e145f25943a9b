/*
 * Callbacks for energy ticks and for changes to energy, mega freeze, mega inspire and tickets.
 */
package com.meldelix.scramble.appmodel;

public interface EnergyObserver {
    void onEnergyTick();

    void onEnergyUpdated();

    void onMegaFreezeUpdated();

    void onMegaInspireUpdated();

    void onTicketUpdated();
}

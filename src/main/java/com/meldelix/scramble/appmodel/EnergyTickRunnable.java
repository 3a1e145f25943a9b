/*
 * Calls onEnergyTick on every observer registered with the game center, in the iteration order of
 * its observer collection.
 */
package com.meldelix.scramble.appmodel;

import java.util.Iterator;

class EnergyTickRunnable implements Runnable {
    final ScrambleGameCenter gameCenter;

    EnergyTickRunnable(ScrambleGameCenter inGameCenter) {
    	this.gameCenter = inGameCenter;
    }

    @Override
    public void run() {
        Iterator it = this.gameCenter.mEnergyObservers.iterator();
        while (it.hasNext()) {
            ((EnergyObserver) it.next()).onEnergyTick();
        }
    }
}

/*
 * Callbacks through which the game model reports timer updates and increases, boost presentation
 * and disabling, the end of freeze, mega freeze and hints, the end of a turn, and FTUE checks.
 * presentBoost and shouldDelayEndTurn answer the caller with booleans, and watchToEarnManager
 * returns a weak reference.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.game.Boost;
import com.meldelix.scramble.game.BoostType;

import java.lang.ref.WeakReference;
import java.util.List;

public interface ScrambleGameManagerListener {
    void animateTimerIncrease(BoostType boostType);

    void animateUnusedBoosts(List<Boost> boosts);

    void checkAndDoFTUEThings(long timeSinceLastWord, long timeRemaining);

    void disableBoosts();

    void disableWatchToEarnBoost();

    void endFreeze();

    void endHint(boolean wordWasFound);

    void endMegaFreeze();

    void endTurn(boolean clockHasStopped);

    boolean presentBoost(int index, Boost boost);

    boolean shouldDelayEndTurn();

    void updateFreezeTimeRemaining(int remainingTime, int timerLength);

    void updateTimer(boolean playSound, int timeLeft);

    WeakReference<WatchToEarnManager> watchToEarnManager();
}

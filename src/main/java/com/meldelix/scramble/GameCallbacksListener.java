package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.ScrambleGameManagerListener;
import com.meldelix.scramble.appmodel.WatchToEarnManager;
import com.meldelix.scramble.game.Boost;
import com.meldelix.scramble.game.BoostType;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Hands the game manager's turn events on to an engine game screen's GameCallbacks: the clock, the
 * boosts used, the end of a freeze and the end of the turn. The effects that screen does not show
 * (mega boosts, vision, watch-to-earn, timer bonuses, the coach) are left out.
 */
public class GameCallbacksListener implements ScrambleGameManagerListener {
    private final GameCallbacks callbacks;

    public GameCallbacksListener(GameCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void animateTimerIncrease(BoostType boostType) {
    }

    @Override
    public void animateUnusedBoosts(List<Boost> list) {
    }

    @Override
    public void checkAndDoFTUEThings(long timeSinceLastWord, long timeRemaining) {
    }

    @Override
    public void disableBoosts() {
        callbacks.setBoostsEnabled(false);
    }

    @Override
    public void disableWatchToEarnBoost() {
    }

    @Override
    public void endFreeze() {
        callbacks.refreshFrame();
    }

    @Override
    public void endHint(boolean wordWasFound) {
    }

    @Override
    public void endMegaFreeze() {
    }

    /** A stopped clock plays the round's end on the scene; a turn ended otherwise leaves the game. */
    @Override
    public void endTurn(boolean clockHasStopped) {
        if (clockHasStopped) {
            callbacks.clearScene();
        } else {
            callbacks.setGameActive(false);
        }
    }

    @Override
    public boolean presentBoost(int index, Boost boost) {
        return callbacks.useBoost(index, boost);
    }

    @Override
    public boolean shouldDelayEndTurn() {
        return callbacks.requestRestart();
    }

    @Override
    public void updateFreezeTimeRemaining(int remainingTime, int timerLength) {
    }

    @Override
    public void updateTimer(boolean playSound, int timeLeft) {
        callbacks.setTime2(timeLeft);
    }

    @Override
    public WeakReference<WatchToEarnManager> watchToEarnManager() {
        return new WeakReference<WatchToEarnManager>(null);
    }
}

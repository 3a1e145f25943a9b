package com.meldelix.scramble;

import com.meldelix.scramble.game.Boost;

/**
 * What the game tells its engine game screen while a turn runs (see GameCallbacksListener).
 */
public interface GameCallbacks {
    void updateScore(int score);

    boolean useBoost(int index, Boost boost);

    void setBoostsEnabled(boolean enabled);

    void clearScene();

    void setTime2(int time);

    void refreshFrame();

    void onGameEnded();

    void setGameActive(boolean active);

    boolean requestRestart();
}

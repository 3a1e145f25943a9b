package com.meldelix.scramble;

/**
 * What an engine game screen asks of its host: the boost choice before the round, the paused
 * state, and the round's end and results.
 */
public interface GamePresenter extends BaseGamePresenter {
    void showPregame();

    void setPaused(boolean paused);

    void onRoundFinished();

    void onGameInactive();

    void showResults();
}

package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.ui.gamescore.GameScoreRoundPreview;

/**
 * The game score view as its round preview's delegate: a clicked round changes the shown round.
 */
public interface GameScoreListener extends GameScoreRoundPreview.GameScoreRoundPreviewDelegate {
    void onTurnAnimationsDone();

    void onRoundChanged(int round);

    @Override
    default void roundClicked(View v, int round) {
        onRoundChanged(round);
    }
}

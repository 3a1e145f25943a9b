package com.meldelix.scramble;

import android.graphics.Bitmap;

/**
 * What the game score view (ui.gamescore.GameScoreView) reads from its owner. Round scores are
 * -1 for a round not played yet.
 */
public interface GameScoreDataSource {
    int getNumberOfChats();

    Bitmap getPlayerOneImage();

    String getPlayerOneName();

    Bitmap getPlayerTwoImage();

    String getPlayerTwoName();

    String getOpponentName();

    int getCurrentRound();

    boolean isPlayerOneLocal();

    boolean isMyTurn();

    boolean isGameOver();

    boolean canRespond();

    boolean isPlayButtonCentered();

    int getRoundScoreOne(int round);

    int getRoundScoreTwo(int round);

    int getTotalScoreOne();

    int getTotalScoreTwo();

    boolean isPlayerOneWinner();

    boolean isPlayerTwoWinner();

    boolean isDeclined();
}

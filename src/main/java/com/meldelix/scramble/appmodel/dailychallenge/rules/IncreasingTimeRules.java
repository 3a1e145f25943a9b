/*
 * Adds the configured word_time to the game timer after each correct word, as long as time is
 * still left, through the game manager's begin, increase and end calls made in that order.
 */
package com.meldelix.scramble.appmodel.dailychallenge.rules;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldelix.scramble.game.rules.BasicGameRules;
import com.meldelix.scramble.ui.game.sprites.ScrambleWordEntity;

public class IncreasingTimeRules extends BasicGameRules {
    int mExtraTime = 0;

    public IncreasingTimeRules(JsonObject jsonObject) {
        // Gson returns null for a missing key, so a config without word_time makes this
        // constructor throw.
        JsonElement jsonElement = jsonObject.get("word_time");
        mExtraTime = jsonElement.getAsInt();
    }

    @Override
    public void onWordCompleted(ScrambleWordEntity.WordState wordState) {
        // Words that are not correct, or that end after time has run out, add nothing.
        if (ScrambleWordEntity.WordState.CORRECT == wordState && mCurrentGameManager.mGameState.mTimeRemaining > 0) {
            mCurrentGameManager.beginIncreaseTimerValue();
            mCurrentGameManager.increaseTimerValue(mExtraTime);
            mCurrentGameManager.endIncreaseTimerValue();
        }
    }
}

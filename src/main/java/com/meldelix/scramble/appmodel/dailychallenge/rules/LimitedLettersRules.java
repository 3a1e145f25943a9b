/*
 * Restricts accepted words to a letter count between min_letters and max_letters, both inclusive,
 * and raises the game's minimum word length to match.
 */
package com.meldelix.scramble.appmodel.dailychallenge.rules;

import com.google.gson.JsonObject;
import com.meldelix.scramble.game.BoardWord;
import com.meldelix.scramble.game.rules.BasicGameRules;

public class LimitedLettersRules extends BasicGameRules {
    int mMaxLetters = Integer.MAX_VALUE;
    int mMinLetters = 0;

    public LimitedLettersRules(JsonObject jsonObject) {
        mMaxLetters = jsonObject.get("max_letters").getAsInt();
        mMinLetters = jsonObject.get("min_letters").getAsInt();
    }

    @Override
    public boolean isWordValid(BoardWord word) {
        // Path length is the letter count; with min 4 and max 6, a 3-letter word fails and a
        // 6-letter word passes, and super runs only for lengths in range.
        return word.mPath.size() <= mMaxLetters && word.mPath.size() >= mMinLetters && super.isWordValid(word);
    }

    @Override
    public int adjustMinimumWordLength(int minLetters) {
        // Keeps the larger minimum: 3 with mMinLetters 4 gives 4.
        return Math.max(minLetters, mMinLetters);
    }
}

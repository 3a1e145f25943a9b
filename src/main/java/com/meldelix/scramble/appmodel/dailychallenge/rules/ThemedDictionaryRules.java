/*
 * Gives words from a configured theme list a flat word_score and leaves every other word to the
 * base scoring. The list is read once from themed_dictionary in the constructor and checked each
 * time a word is scored.
 */
package com.meldelix.scramble.appmodel.dailychallenge.rules;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.game.BoardTile;
import com.meldelix.scramble.game.GameBoard;
import com.meldelix.scramble.game.WordScore;
import com.meldelix.scramble.game.rules.BasicGameRules;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ThemedDictionaryRules extends BasicGameRules {
    private int mWordScore = 100;
    private List<String> mValidWords = null;

    public ThemedDictionaryRules(JsonObject jsonObject) {
        mWordScore = jsonObject.get("word_score").getAsInt();

        JsonArray validWords = jsonObject.get("themed_dictionary").getAsJsonArray();
        // Entries are stored as given, but lookups uppercase the word, so only uppercase entries
        // can ever match.
        mValidWords = new ArrayList<String>(validWords.size());
        for (int i = 0; i < validWords.size(); ++i) {
            mValidWords.add(validWords.get(i).getAsString());
        }
    }

    @Override
    public WordScore calculateScore(GameBoard board, List<Integer> path) {
        String currentWord = board.getWordFromPath(path);
        if (isInValidWordList(currentWord)) {
            // A themed word ignores board bonuses: multiplier 1 and no bonus.
            return new WordScore(mWordScore, 1, BoardTile.Bonus.None, 0);
        } else {
            return super.calculateScore(board, path);
        }
    }

    private boolean isInValidWordList(String currentWord) {
        // Uppercasing uses Locale.US so letters map the same under every device locale; e.g. cat
        // is looked up as CAT, and an empty list never matches.
        return !CollectionUtils.isEmpty(mValidWords) && mValidWords.contains(currentWord.toUpperCase(Locale.US));
    }
}

/*
 * Scores every word with the same configured word_score, multiplied by the product of the word
 * multipliers of the tiles on its path; letter values play no part.
 */
package com.meldelix.scramble.appmodel.dailychallenge.rules;

import com.google.gson.JsonObject;
import com.meldelix.scramble.game.BoardTile;
import com.meldelix.scramble.game.GameBoard;
import com.meldelix.scramble.game.WordScore;
import com.meldelix.scramble.game.rules.BasicGameRules;

import java.util.List;

public class SameScoreWordRules extends BasicGameRules {
    /**
     * This default is replaced by the word_score read in the constructor.
     */
    private int mWordScore = 20;

    public SameScoreWordRules(JsonObject jsonObject) {
        mWordScore = jsonObject.get("word_score").getAsInt();
    }

    @Override
    public WordScore calculateScore(GameBoard board, List<Integer> path) {
        // Every word gets the same base score; only word multipliers apply.
        // Keep track of each bonus used, current bonus is the highest one used.
        BoardTile[] tiles = board.mTiles;
        final int numLetters = path.size();

        BoardTile.Bonus bonus = BoardTile.Bonus.None;
        int wordMultiplier = 1;
        for (int i = 0; i < numLetters; ++i) {
            int index = path.get(i);
            if (i < tiles.length) {
                BoardTile boardTile = tiles[index];
                // Only a strictly higher multiplier replaces the recorded bonus, so on a tie the
                // earlier tile keeps it.
                bonus = boardTile.mBonus.mWordMultiplier > bonus.mWordMultiplier ? boardTile.mBonus : bonus;
                // E.g. tiles with multipliers 2 and 3 give 6, with the 3x tile as the bonus; a
                // word with no bonus tiles keeps 1 and Bonus.None.
                wordMultiplier *= boardTile.mBonus.mWordMultiplier;
            }
        }
        return new WordScore(mWordScore, wordMultiplier, bonus, 0);
    }
}

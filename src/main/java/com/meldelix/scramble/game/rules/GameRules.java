/*
 * Contract for a pluggable rule set. init hands over the game manager and board first; the other
 * calls then answer validity, scoring, boost and minimum-length questions. onGameTimerTick and
 * onWordCompleted notify it of game events.
 */
package com.meldelix.scramble.game.rules;

import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.game.BoardWord;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.game.GameBoard;
import com.meldelix.scramble.game.WordScore;
import com.meldelix.scramble.ui.game.sprites.ScrambleBoard;
import com.meldelix.scramble.ui.game.sprites.ScrambleWordEntity.WordState;

import java.util.List;

public interface GameRules
{
	void init(GameManager gameManager, ScrambleBoard board);

	boolean isWordValid(BoardWord word);

	/**
	 * wordPath lists tile indices into gameBoard in the order the letters were picked.
	 */
	WordScore calculateScore(GameBoard gameBoard, List<Integer> wordPath);

	void onGameTimerTick(int timerValue);

	void onWordCompleted(WordState wordState);
	
	// adjust min letter length on this board
	int adjustMinimumWordLength(int baseLength);

	boolean isBoostValid(BoostType boostType);
}

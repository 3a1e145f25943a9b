/*
 * Default rule set. Word checks go to the utility center's dictionary, every boost is accepted,
 * the minimum word length passes through unchanged, and the timer and word-completed hooks do
 * nothing. calculateScore walks the selected tiles in order, summing each letter's value times its
 * letter multiplier and multiplying all word multipliers together. It returns that as a WordScore
 * along with the strongest single word bonus and the length bonus.
 */
package com.meldelix.scramble.game.rules;

import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.game.BoardTile;
import com.meldelix.scramble.game.BoardWord;
import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.game.GameBoard;
import com.meldelix.scramble.game.WordScore;
import com.meldelix.scramble.ui.game.sprites.ScrambleBoard;
import com.meldelix.scramble.ui.game.sprites.ScrambleWordEntity.WordState;

import java.util.List;

public class BasicGameRules implements GameRules
{
	public GameManager mCurrentGameManager;
	public ScrambleBoard mBoard;
	
	@Override
	public void init(GameManager gameManager, ScrambleBoard board)
	{
		mCurrentGameManager = gameManager;
		mBoard = board;
	}
	
	@Override
	public boolean isWordValid(BoardWord word)
	{
		return ManagerRegistry.getUtilityCenter().isValidWord(word.mWord);
	}
	
	@Override
	public boolean isBoostValid(BoostType boostType)
	{
		return true;
	}
	
	@Override
	public WordScore calculateScore(GameBoard gameBoard, List<Integer> wordPath) 
	{
		BoardTile.Bonus wordMultiplierBonus = BoardTile.Bonus.None;
		int wordMultiplier = 1;
		int totalScore = 0;
		
		final int minimumLettersPerWord = 2;
		BoardTile[] boardTiles = gameBoard.mTiles;
		// Each wordPath entry is an index into mTiles, so every entry read must be within the tile
		// array's bounds. Paths longer than the board are cut to the board's size.
		int numberOfLetters = Math.min(wordPath.size(), boardTiles.length);
		
		for (int i = 0; i < numberOfLetters; i++)
		{
			BoardTile tile = boardTiles[wordPath.get(i)];
			
			int letterScore = tile.mScrambleLetter.mValue * tile.mBonus.mLetterMultiplier;
			
			totalScore += letterScore;

			// set the word multiplier bonus
			if (tile.mBonus.mWordMultiplier > wordMultiplierBonus.mWordMultiplier)
			{
				wordMultiplierBonus = tile.mBonus;
			}

			// Multipliers stack. Tiles with word multipliers 2 and 3 on one path give 6.
			wordMultiplier *= tile.mBonus.mWordMultiplier;
		}
		
		// words of the minimum length score a single letter point
		if (numberOfLetters == minimumLettersPerWord)
		{
			// The letter sum is replaced, but the stacked multiplier still applies later. A
			// two-letter word crossing a multiplier-2 tile scores 1*2 plus a length bonus of 0, so
			// 2.
			totalScore = 1;
		}
		
		WordScore wordScore = new WordScore(totalScore, wordMultiplier, wordMultiplierBonus, WordScore.LengthBonus.bonusForLength(numberOfLetters));
		
		return wordScore;
	}
	
	@Override
	public void onGameTimerTick(int timerValue)
	{
	}
	
	@Override
	public void onWordCompleted(WordState wordState)
	{
	}
	
	@Override
	public int adjustMinimumWordLength(int baseLength)
	{
		return baseLength;
	}
}

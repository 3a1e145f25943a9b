package com.meldelix.scramble.game;

/**
 * total = letterScore * stackedWordMultiplier + lengthBonus. For example, 10 letter points on a
 * stacked 2x plus a length bonus of 3 gives 23.
 */
public class WordScore
{
	protected int mLetterScore;
	protected BoardTile.Bonus mWordBonus;
	protected int mStackedWordMultiplier;
	protected int mLengthBonus;
	
	protected int mBonusPoints;
	protected int mTotalScore;

	public WordScore(int letterScore, int stackedWordMultiplier, BoardTile.Bonus wordBonus, int lengthBonus)
	{
		mLetterScore = letterScore;
		mStackedWordMultiplier = stackedWordMultiplier;
		mWordBonus = wordBonus;
		mLengthBonus = lengthBonus;
		
		// Runs after every field is set, so the derived totals match the inputs.
		recalculateValues();
	}
	
	@Override
	public String toString()
	{
		return String.format("<WordScore: (%dx%s)+%s=%d>", mLetterScore, mWordBonus, mLengthBonus, mTotalScore);
	}
	
	protected void recalculateValues()
	{
		mBonusPoints = mLetterScore * mStackedWordMultiplier;

		mTotalScore = mBonusPoints + mLengthBonus;
	}
	
	public int getLetterScore() { return mLetterScore; }
	public BoardTile.Bonus getWordBonus() { return mWordBonus; }
	public int getLengthBonus() { return mLengthBonus; }
	public int getTotalScore() { return mTotalScore; }
}

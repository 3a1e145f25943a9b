/*
 * Holds one word's score, which is fixed once in the constructor: the letter total times the
 * stacked word multiplier, plus a bonus looked up by word length. For example, letter score 8,
 * multiplier 2 and a 6-letter word give 8*2+6 = 22.
 */
package com.meldelix.scramble.game;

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
		
		recalculateValues();
	}
	
	@Override
	public String toString()
	{
		return String.format("<WordScore: (%dx%s)+%s=%d>", mLetterScore, mWordBonus, mLengthBonus, mTotalScore);
	}
	
	/**
	 * mBonusPoints is the multiplied letter score, not just the extra, so mTotalScore is simply it
	 * plus the length bonus. Call again after changing any input field, since the getters only
	 * return stored totals.
	 */
	protected void recalculateValues()
	{
		mBonusPoints = mLetterScore * mStackedWordMultiplier;

		mTotalScore = mBonusPoints + mLengthBonus;
	}
	
	public int getLetterScore() { return mLetterScore; }
	public BoardTile.Bonus getWordBonus() { return mWordBonus; }
	public int getLengthBonus() { return mLengthBonus; }
	public int getTotalScore() { return mTotalScore; }

	/**
	 * Lengths 2 to 4 earn nothing and every length from 10 to 16 earns the same 25.
	 */
	public enum LengthBonus
	{
		Length2(2, 0),
		Length3(3, 0),
		Length4(4, 0),
		Length5(5, 3),
		Length6(6, 6),
		Length7(7, 10),
		Length8(8, 15),
		Length9(9, 20),
		Length10(10, 25),
		Length11(11, 25),
		Length12(12, 25),
		Length13(13, 25),
		Length14(14, 25),
		Length15(15, 25),
		Length16(16, 25);

		private final int mLength;
		private final int mBonus;

		private LengthBonus(int length, int bonus)
		{
			mLength = length;
			mBonus = bonus;
		}

		/**
		 * Linear scan of the constants. Any length without an entry (below 2 or above 16) falls
		 * through to 0.
		 */
		public static int bonusForLength(int length)
		{
			for (LengthBonus lb : LengthBonus.values())
			{
				if (length == lb.mLength)
				{
					return lb.mBonus;
				}
			}
			return 0;
		}
	}
}

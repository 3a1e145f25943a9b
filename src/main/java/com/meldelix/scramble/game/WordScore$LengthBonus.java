package com.meldelix.scramble.game;

public enum WordScore$LengthBonus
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
	
	private WordScore$LengthBonus(int length, int bonus)
	{
		mLength = length;
		mBonus = bonus;
	}
	
	/**
	 * Does a linear search of the table. Lengths outside 2-16 return 0; for example, a length of 5
	 * returns 3.
	 */
	public static int bonusForLength(int length)
	{
		for (WordScore$LengthBonus lb : WordScore$LengthBonus.values())
		{
			if (length == lb.mLength)
			{
				return lb.mBonus;
			}
		}
		return 0;
	}
}

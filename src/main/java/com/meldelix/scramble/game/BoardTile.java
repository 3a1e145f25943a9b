package com.meldelix.scramble.game;

/**
 * toString needs mScrambleLetter to be non-null.
 */
public class BoardTile {
    public boolean mSpecialRule;
    public final ScrambleLetter mScrambleLetter;
    public final BoardTile$Bonus mBonus;

    public BoardTile(ScrambleLetter scrambleLetter, BoardTile$Bonus bonus) {
        this.mSpecialRule = false;
        this.mScrambleLetter = scrambleLetter;
        this.mBonus = bonus;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        String str = "<" + getClass().getSimpleName() + ": ";
        stringBuilder.append(str);
        stringBuilder.append(this.mScrambleLetter.mLetter + "(" + this.mScrambleLetter.mValue + " - " + this.mBonus + ")>");
        return stringBuilder.toString();
    }
}

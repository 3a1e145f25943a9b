/*
 * Holds the letter tiles A to Z plus a blank, each with its point value and the text shown for
 * that value, and maps text to a tile.
 */
package com.meldelix.scramble.ui.gamelist;

import java.util.Locale;

public enum LetterTile
{
  A("A", 1),
  B("B", 4),
  C("C", 4),
  D("D", 2),
  E("E", 1),
  F("F", 4),
  G("G", 3),
  H("H", 3),
  I("I", 1),
  J("J", 10),
  K("K", 5),
  L("L", 2),
  M("M", 4),
  N("N", 2),
  O("O", 1),
  P("P", 4),
  Q("Q", 10),
  R("R", 1),
  S("S", 1),
  T("T", 1),
  U("U", 2),
  V("V", 5),
  W("W", 4),
  X("X", 8),
  Y("Y", 3),
  Z("Z", 10),
  QuestionMark("?", 0);

  private final String mCharacter;
  private final String mCharacterValue;
  private final int mPointValue;

  private LetterTile(String character, int pointValue)
  {
    this.mCharacter = character;
    // The blank tile shows "?" instead of its point value
    if (character.equals("?"))
      this.mCharacterValue = "?";
    else
      this.mCharacterValue = String.valueOf(pointValue);
    this.mPointValue = pointValue;
  }

  public static LetterTile getLetterTile(char character)
  {
    return getLetterTile(new String(new char[] { character }));
  }

  public static LetterTile getLetterTile(String text)
  {
    return getLetterTile(text, 0);
  }

  /**
   * Reads one character at index, uppercases it with the English locale and looks it up by
   * constant name, so getLetterTile("cat", 1) gives A while a digit gives null. Empty text returns
   * the blank before index is used, but an index outside non-empty text throws.
   */
  public static LetterTile getLetterTile(String text, int index)
  {
    LetterTile tile;
    if (text.length() == 0)
    {
      tile = QuestionMark;
    }
    else
    {
      String letter = text.substring(index, index + 1).toUpperCase(Locale.ENGLISH);
      tile = null;
      try
      {
        tile = valueOf(letter);
      }
      catch (IllegalArgumentException e)
      {
        // Not a letter tile; null is returned
      }
    }
    return tile;
  }

  public char toChar()
  {
    // This is the tile's letter. For J it returns 'J', and for the blank it returns '?'.
    return this.mCharacter.charAt(0);
  }

  public String getCharacter()
  {
    return this.mCharacter;
  }

  public String getCharacterValue()
  {
    // For J this is "10"; for the blank it is "?".
    return this.mCharacterValue;
  }

  public int getPointValue()
  {
    return this.mPointValue;
  }
}

/*
 * Lists the tile letters, each with a lowercase key character, the text shown on its tile and a
 * point value, and maps typed characters back to letters. Q is shown as "Qu", which GameBoard and
 * the solver rely on when building words.
 */
package com.meldelix.scramble.game;

import java.util.Random;

public enum ScrambleLetter
{

    A('a', "A", 1), 
    B('b', "B", 4), 
    C('c', "C", 4), 
    D('d', "D", 2), 
    E('e', "E", 1),  
    F('f', "F", 4), 
    G('g', "G", 3), 
    H('h', "H", 3), 
    I('i', "I", 1), 
    J('j', "J", 10), 
    K('k', "K", 5), 
    L('l', "L", 2), 
    M('m', "M", 4), 
    N('n', "N", 2), 
    O('o', "O", 1),  
    P('p', "P", 4), 
    Q('q', "Qu", 10), 
    R('r', "R", 1), 
    S('s', "S", 1), 
    T('t', "T", 1), 
    U('u', "U", 2), 
    V('v', "V", 5), 
    W('w', "W", 4), 
    X('x', "X", 8), 
    Y('y', "Y", 3), 
    Z('z', "Z", 10), 
    ;

    public final char mKeyChar;
    public final String mLetter;
    public final int mValue;

    private ScrambleLetter(char keyChar, String letter, int value)
    {
        mKeyChar = keyChar;
        mLetter = letter;
        mValue = value;
    }

    /**
     * Case-insensitive linear scan, so 'Q' and 'q' both give Q. A character with no match yields a
     * random letter, which can differ between calls.
     */
    public static ScrambleLetter letterForChar(char keyChar)
    {
        keyChar = Character.toLowerCase(keyChar);
        final ScrambleLetter[] values = ScrambleLetter.values();

        for (ScrambleLetter letter : values)
        {
            if (Character.toLowerCase(letter.mKeyChar) == keyChar)
            {
                return letter;
            }
        }
        // unknown character: fall back to a random letter
        return values[new Random().nextInt(values.length)];
    }
}

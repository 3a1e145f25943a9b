/*
 * Pairs a board cell's letter with its scoring bonus. The nested Bonus enum gives each bonus a
 * letter multiplier, a word multiplier and a key character that identifies it. It also provides
 * per-round lookups for which bonus key and how many multipliers each round uses.
 */
package com.meldelix.scramble.game;

public class BoardTile {
    public boolean mSpecialRule;
    public final ScrambleLetter mScrambleLetter;
    public final Bonus mBonus;

    public BoardTile(ScrambleLetter scrambleLetter, Bonus bonus) {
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

    /**
     * Each bonus scales either the letter or the word and leaves the other at 1; DoubleLetter is
     * letter ×2 and word ×1, while TripleWord is letter ×1 and word ×3.
     */
    public enum Bonus {
        None(1, 1, '0'),
        DoubleLetter(2, 1, '3'),
        TripleLetter(3, 1, '4'),
        DoubleWord(1, 2, '1'),
        TripleWord(1, 3, '2');

        public final int mLetterMultiplier;
        public char mKeyChar;
        public final int mWordMultiplier;
        /**
         * Both tables are indexed by round: round 0 has no multipliers, round 1 has 1 word and 2
         * letter multipliers, and round 2 has 1 word and 3 letter multipliers.
         */
        private static int[] NUM_WORD_MULTIPLIERS_BY_ROUND = new int[]{0, 1, 1};
        private static int[] NUM_LETTER_MULTIPLIERS_BY_ROUND = new int[]{0, 2, 3};

        private Bonus(int letterMultiplier, int wordMultiplier, char keyChar) {
            this.mLetterMultiplier = letterMultiplier;
            this.mWordMultiplier = wordMultiplier;
            this.mKeyChar = keyChar;
        }

        /**
         * Only rounds 1 and 2 map to a word bonus; any other round falls back to None's key.
         */
        public static char getWordMultiplierKeyCharForRound(int round) {
            switch (round) {
                case 1:
                    return DoubleWord.mKeyChar;
                case 2:
                    return TripleWord.mKeyChar;
                default:
                    return None.mKeyChar;
            }
        }

        public static char getLetterMultiplierKeyCharForRound(int round) {
            switch (round) {
                case 1:
                    return DoubleLetter.mKeyChar;
                case 2:
                    return TripleLetter.mKeyChar;
                default:
                    return None.mKeyChar;
            }
        }

        /**
         * Scans the bonuses in declaration order and returns the first with a matching key; an
         * unmatched key gives None, never null.
         */
        public static Bonus multiplierFromKey(char key) {
            Bonus[] bonuses = values();
            int length = bonuses.length;

            Bonus multiplier;
            for(int i = 0; i < length; ++i) {
                multiplier = bonuses[i];
                if(multiplier.mKeyChar == key) {
                    return multiplier;
                }
            }

            multiplier = None;
            return multiplier;
        }

        /**
         * round must not be negative; any round at or past the table length gives 0, so round 2
         * gives 1 and round 5 gives 0.
         */
        public static int getNumWordMultipliersForRound(int round) {
            return round < NUM_WORD_MULTIPLIERS_BY_ROUND.length?NUM_WORD_MULTIPLIERS_BY_ROUND[round]:0;
        }

        public static int getNumLetterMultipliersForRound(int round) {
            return round < NUM_LETTER_MULTIPLIERS_BY_ROUND.length?NUM_LETTER_MULTIPLIERS_BY_ROUND[round]:0;
        }
    }
}

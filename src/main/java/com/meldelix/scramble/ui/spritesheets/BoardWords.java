/*
 * Declares int identifiers from 0 to 20 for the word and round feedback graphics, using the same
 * base-then-classic numbering as Board.
 */
package com.meldelix.scramble.ui.spritesheets;

public interface BoardWords {
    int EXTRA_TIME_ID = 0;
    int MULTIPLIER_DL_CLASSIC_ID = 2;
    /**
     * Each multiplier's plain id comes directly before its classic id, for example DL 1 and DL
     * classic 2.
     */
    int MULTIPLIER_DL_ID = 1;
    int MULTIPLIER_DW_CLASSIC_ID = 4;
    int MULTIPLIER_DW_ID = 3;
    int MULTIPLIER_TL_CLASSIC_ID = 6;
    int MULTIPLIER_TL_ID = 5;
    int MULTIPLIER_TW_CLASSIC_ID = 8;
    int MULTIPLIER_TW_ID = 7;
    int ROUND_1_ID = 9;
    int ROUND_2_ID = 10;
    int ROUND_3_ID = 11;
    int TIMES_UP_GRAPHIC_ID = 12;
    int TOURNAMENT_TEXT_GO_ID = 13;
    int TOURNAMENT_TEXT_READY_ID = 14;
    int WORD_LENGTH_FEEDBACK_4_ID = 15;
    int WORD_LENGTH_FEEDBACK_5_ID = 16;
    int WORD_LENGTH_FEEDBACK_6_ID = 17;
    int WORD_LENGTH_FEEDBACK_7_ID = 18;
    int WORD_LENGTH_FEEDBACK_8_ID = 19;
    /**
     * The word-length ids cover lengths 4 through 9, at 15 to 20.
     */
    int WORD_LENGTH_FEEDBACK_9_ID = 20;
}

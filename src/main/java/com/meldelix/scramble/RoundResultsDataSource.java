package com.meldelix.scramble;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.game.RoundWord;

import java.util.List;

/**
 * What the round results view (ui.roundresults.RoundResultsView) reads from its owner: one
 * round's players, scores, board and words, and the word now selected. A player 2 score of -1
 * means the opponent has not played the round yet.
 */
public interface RoundResultsDataSource {
    int getRoundIndex();

    int getChatCount();

    WFUser getPlayer1();

    WFUser getPlayer2();

    String getPlayer1Name();

    String getPlayer2Name();

    int getPlayer1Score();

    int getPlayer2Score();

    int getPlayer1WordsFound();

    int getPlayer2WordsFound();

    boolean isPlayer1Winner();

    /** The board's letters, row by row. */
    List<String> getBoard();

    /** Words found by either player. */
    List<RoundWord> getWordsFound();

    /** Every word of the board. */
    List<RoundWord> getAllWords();

    boolean isShowingAllWords();

    int getWordCount();

    int getSelectedWordIndex();

    String getCurrentWord();

    /** Tiles of the selected word, as board indices. */
    List<Integer> getCurrentWordPath();

    int getCurrentWordLetterPoints();

    int getCurrentWordLengthBonus();

    int getCurrentWordPoints();

    int getCurrentWordBonus();

    String getCurrentWordBonusText();

    /** Null keeps the button's own label. */
    String getNextButtonText();
}

package com.meldelix.scramble;

/**
 * What the round results view (ui.roundresults.RoundResultsView) tells its owner.
 */
public interface RoundResultsDelegate {
    /** Returns true when the selection changed. */
    boolean selectWord(int index);

    void setShowAllWords(boolean showAll);

    void onNextClicked();

    void onChatClicked();
}

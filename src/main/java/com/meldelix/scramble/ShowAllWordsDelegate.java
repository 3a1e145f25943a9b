package com.meldelix.scramble;

/**
 * Told by VersusWhichWordsSelectorView each time its show-all toggle is tapped.
 */
public interface ShowAllWordsDelegate {
    void onShowAllChanged(boolean isShowingAll);
}

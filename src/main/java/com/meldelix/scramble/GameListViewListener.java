package com.meldelix.scramble;

/**
 * What the game's list screen adds to the framework list: cell icons and title colour, swipe to
 * delete, the energy bar and its token store, and opening the active game's screen.
 */
public interface GameListViewListener {
    boolean isSwipeToDeleteEnabled();

    int getCellIcon(int section);

    int getTitleColorId();

    void showActiveMatch();

    void requestTokenStore();

    boolean isEnergyBarEnabled();
}

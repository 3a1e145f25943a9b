package com.meldelix.scramble.ui.base;

/**
 * Host callbacks. getFragmentListener returns null unless the host implements this interface.
 */
public interface GameVersusFragment$GameVersusFragmentListener extends WFBaseFragmentListener {
    void outOfTokens(GameVersusFragment gameVersusFragment, String str);

    void showGame(GameVersusFragment gameVersusFragment);

    void showGameScoreScreen(GameVersusFragment gameVersusFragment);

    void showSessionM();

    void showStore();
}

/*
 * Extends the base fragment listener with callbacks for closing, showing round details or boost
 * choice, and opening a games list by type.
 */
package com.meldelix.scramble.ui.game;

import com.meldelix.scramble.ui.base.WFBaseFragmentListener;

/**
 * Listener for game fragment events.
 */
public interface ScrambleGameFragmentListener extends WFBaseFragmentListener {
    public void onClose();
    public void showRoundDetails();
    public void showChooseBoosts();
    public void goToGamesList(String gamesType);
}

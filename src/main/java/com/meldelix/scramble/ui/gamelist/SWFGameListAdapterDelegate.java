/*
 * Extends the game list callbacks with a single extra action, onSessionMClicked.
 */
package com.meldelix.scramble.ui.gamelist;

public interface SWFGameListAdapterDelegate extends GameListAdapterDelegate {
  void onSessionMClicked();
}

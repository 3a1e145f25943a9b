package com.meldelix.scramble.ui.gamelist;

/**
 * Extends the base delegate with one extra callback.
 */
public interface GameListAdapter$SWFGameListAdapterDelegate extends GameListAdapter$GameListAdapterDelegate {
  void onSessionMClicked();
}

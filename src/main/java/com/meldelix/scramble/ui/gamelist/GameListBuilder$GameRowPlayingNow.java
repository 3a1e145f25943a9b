package com.meldelix.scramble.ui.gamelist;

/**
 * Playing now row. It carries nothing beyond its view type.
 */
public class GameListBuilder$GameRowPlayingNow extends GameListBuilder$GameRowData {
    public GameListBuilder$GameRowPlayingNow(GameListBuilder$ViewType type) {
        super(type);
    }
}

package com.meldelix.scramble.ui.gamelist;

/**
 * Fast play row. mGameCellType says which section it belongs to.
 */
public class GameListBuilder$GameRowFastPlay extends GameListBuilder$GameRowData {
    public GameListBuilder$FastPlayGameCellType mGameCellType;

    public GameListBuilder$GameRowFastPlay (GameListBuilder$ViewType type) {
        super(type);
    }
}

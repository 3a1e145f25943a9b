package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.datamodel.WFGame;

import java.util.ArrayList;

/**
 * Smart match row. It only records whether matchmaking games exist, treating null like empty.
 */
public class GameListBuilder$GameRowDataSmartMatch extends GameListBuilder$GameRowData {
    public boolean mHasGames = false;
    public boolean mHideDivider = false;

    public GameListBuilder$GameRowDataSmartMatch(GameListBuilder$ViewType type, ArrayList<WFGame> mMatchMakingGames, boolean hideDivider) {
        super(type);
        mHasGames = (mMatchMakingGames != null && mMatchMakingGames.size() > 0);
        mHideDivider = hideDivider;
    }
}

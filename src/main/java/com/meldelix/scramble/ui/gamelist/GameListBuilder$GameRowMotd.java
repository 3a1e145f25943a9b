package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.datamodel.WFUser;

/**
 * Match of the day row, added only when the lapser cell is not.
 */
public class GameListBuilder$GameRowMotd extends GameListBuilder$GameRowData {
    public WFUser mOpponent;

    public GameListBuilder$GameRowMotd(GameListBuilder$ViewType type) {
        super(type);
    }
}

package com.meldelix.scramble.ui.gamelist;

/**
 * Weekly leaderboard row with a flag that hides its divider.
 */
public class GameListBuilder$GameRowDataWeeklyLeaderboard extends GameListBuilder$GameRowData {
    public boolean mHideDivider = false;

    public GameListBuilder$GameRowDataWeeklyLeaderboard (GameListBuilder$ViewType type, boolean hideDivider) {
        super(type);
        mHideDivider = hideDivider;
    }
}

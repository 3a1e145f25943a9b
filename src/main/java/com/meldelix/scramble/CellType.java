package com.meldelix.scramble;

/**
 * Kinds of row of the framework game list, each with the layout CellAdapter inflates for it. A
 * game's own screen may set another layout for a kind (setLayoutId).
 */
public enum CellType {
    Hidden, CreateGameHeader, YourMoveHeader, CustomDialogHeader, Welcome, WaitingForMoves, SuggestedFriend,
    TwitterButton, FacebookButton, SettingsButton, SocialMedia, Dashboard, TheirMoveHeader, GameOverHeader,
    CreateGame, Copyright, YourMoveGame, TheirMoveGame, YouTiedGame, YouBeatGame, OOSGame, YourMoveSearchingGame,
    BeatYouGame, DeclinedYouGame, YouDeclinedGame;

    private int layoutId = android.R.layout.simple_list_item_2;

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}

package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.datamodel.WFChatMessage;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;

/**
 * Row model for a game cell and the special cells built on it. The builder fills the public fields
 * directly.
 */
public class GameListBuilder$GameRowDataGame extends GameListBuilder$GameRowData {
    public boolean mShowRematch = false;
    public boolean mHasPendingMove = false;
    public boolean mIsPausedGame = false;
    public boolean mHideDivider = false;
    public boolean mDeletable;
    public boolean mShowNudge;
    public boolean mGameOverSection;
    public GameListBuilder$GameCellType mGameCellType;
    public boolean mHideRightContainer;
    public boolean mShowFullChat;
    public boolean mShowChatBubble;
    public boolean mShowFullChatCenter;
    public boolean mShowChatCenterBubble;
    public int mUnreadChatCount;
    public WFChatMessage mLastChatMessage;
    public WFGame mGame;
    public WFUser mOpponent;
    /**
     * Stays 0 for finished games.
     */
    public int mRoundNumber = 0;
    public int mMinutesRemaining;
    public int mSecondsRemaining;

    public GameListBuilder$GameRowDataGame(int layoutId, int itemViewType) {
        super(layoutId, itemViewType);
    }

    public GameListBuilder$GameRowDataGame(int layoutId, int itemViewType, boolean isEnabled) {
        super(layoutId, itemViewType, isEnabled);
    }
    
    public GameListBuilder$GameRowDataGame(GameListBuilder$ViewType viewType) {
        super(viewType);            
    }

    /**
     * Splits the remaining seconds, so 125 gives 2 minutes 5 seconds. A missing value (negative)
     * leaves earlier values unchanged.
     */
    public void setGameTimeRemaining(WFGame game) {
        int gameSecondsRemaining = game.getGameTimeRemaining();

        if (gameSecondsRemaining >= 0) {
            mSecondsRemaining = gameSecondsRemaining % 60;
            mMinutesRemaining = gameSecondsRemaining / 60;
        }
    }
}

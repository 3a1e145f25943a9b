package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ui.general.CompatPopupWindow;

/**
 * Header row with a title and optional left and right button images. Both click handlers do
 * nothing unless a subclass overrides them.
 */
public class GameListBuilder$GameRowDataSectionHeader extends GameListBuilder$GameRowData {
    public String mSectionTitle;
    public int mLeftImageResourceId;
    public int mRightImageResourceId;
    // Dropdown of the right image, refreshed when the right listener is asked for its count.
    public CompatPopupWindow mPopup;

    public GameListBuilder$GameRowDataSectionHeader(int layoutId, int itemViewType, boolean isEnabled) {
        super(layoutId, itemViewType, isEnabled);
    }

    public GameListBuilder$GameRowDataSectionHeader(int layoutId, int itemViewType) {
        super(layoutId, itemViewType);
    }

    /**
     * The int here reaches the base constructor as the background resource, not as an item view
     * type.
     */
    public GameListBuilder$GameRowDataSectionHeader(GameListBuilder$ViewType type, int itemViewType) {
        super(type, itemViewType);
    }

    public GameListBuilder$GameRowDataSectionHeader(GameListBuilder$ViewType type) {
        super(type);
    }        
    
    public void onRightButtonClicked(final GameListAdapter gameListAdapter) {
        // Do nothing by default
    }
    
    public void onLeftButtonClicked(final GameListAdapter gameListAdapter) {
        // Do nothing by default
    }
}

package com.meldelix.scramble.ui.widget;

import com.meldelix.scramble.paid.R;

/**
 * One constant per option row. Each holds the row layout, the view ids inside it, the icon
 * drawable, the title and description strings, and whether the divider shows.
 */
public enum ExpandableHeader$GameListHeaderResource {
    /**
     * Only FriendMatchOption hides its divider. The other options use the seven-argument
     * constructor, which defaults the divider to visible.
     */
    FriendMatchOption(R.layout.drawable_game_option_button, R.id.game_create_option_icon, R.id.game_create_option_title,
            R.id.game_create_option_description, R.drawable.icon_creategame_friends,
            R.string.game_list_option_friends_title, R.string.game_list_option_friends_description, false), 
    SmartMatchOption(R.layout.drawable_game_option_button, R.id.game_create_option_icon, R.id.game_create_option_title,
            R.id.game_create_option_description, R.drawable.icon_creategame_smartmatch,
            R.string.game_list_option_smart_match_title, R.string.game_list_option_smart_match_description), 
    SoloModeOption(R.layout.drawable_game_option_button, R.id.game_create_option_icon, R.id.game_create_option_title,
            R.id.game_create_option_description, R.drawable.icon_creategame_solo,
            R.string.game_list_option_solo_mode_title, R.string.game_list_option_solo_mode_description), 
    UsernameOption(R.layout.drawable_game_option_button, R.id.game_create_option_icon, R.id.game_create_option_title,
            R.id.game_create_option_description, R.drawable.icon_creategame_username,
            R.string.game_list_option_username_title, R.string.game_list_option_username_description);
    
    private final int mLayoutResourceId;
    private final int mImageIconResourceId;
    private final int mTitleResourceId;
    private final int mDescriptionResourceId;
    private final int mImageIconBackgroundId;
    private final int mTitleTextValue;
    private final int mDescriptionValue;
    private final boolean mIsDividerVisible;
    
    /**
     * Same as the full constructor with the divider shown.
     */
    private ExpandableHeader$GameListHeaderResource(final int layoutResourceId, final int imageIconResourceId, final int titleResourceId, final int descriptionResourceId, final int imageIconBackgroundId, final int titleTextValue, final int descriptionValue) {
        this(layoutResourceId, imageIconResourceId, titleResourceId, descriptionResourceId, imageIconBackgroundId, titleTextValue, descriptionValue, true);
    }
    
    private ExpandableHeader$GameListHeaderResource(final int mLayoutResourceId, final int mImageIconResourceId, final int mTitleResourceId, final int mDescriptionResourceId, final int mImageIconBackgroundId, final int mTitleTextValue, final int mDescriptionValue, final boolean mIsDividerVisible) {
        this.mLayoutResourceId = mLayoutResourceId;
        this.mImageIconResourceId = mImageIconResourceId;
        this.mTitleResourceId = mTitleResourceId;
        this.mDescriptionResourceId = mDescriptionResourceId;
        this.mImageIconBackgroundId = mImageIconBackgroundId;
        this.mTitleTextValue = mTitleTextValue;
        this.mDescriptionValue = mDescriptionValue;
        this.mIsDividerVisible = mIsDividerVisible;
    }
    
    /**
     * Returns the constant whose ordinal equals idx, or null when none does. For example, 1 gives
     * SmartMatchOption and 4 gives null. Reordering the constants changes this mapping. It is an
     * instance method, so a constant is needed to call it.
     */
    public ExpandableHeader$GameListHeaderResource fromInt(final int idx) {
        ExpandableHeader$GameListHeaderResource result = null;
        final ExpandableHeader$GameListHeaderResource[] values;
        final int length = (values = values()).length;
        int i = 0;
        while (i < length) {
            final ExpandableHeader$GameListHeaderResource gameListHeaderResource = values[i];
            if (gameListHeaderResource.ordinal() == idx) {
                result = gameListHeaderResource;
                break;
            }
            ++i;
        }
        return result;
    }
    
    public int getLayoutResourceId() {
        return this.mLayoutResourceId;
    }
    
    public int getImageIconResourceId() {
        return this.mImageIconResourceId;
    }
    
    /**
     * This is a view id inside the row layout. The string shown in that view comes from
     * getTitleTextValue.
     */
    public int getTitleResourceId() {
        return this.mTitleResourceId;
    }
    
    public int getDescriptionResourceId() {
        return this.mDescriptionResourceId;
    }
    
    public int getImageIconBackgroundId() {
        return this.mImageIconBackgroundId;
    }
    
    public int getTitleTextValue() {
        return this.mTitleTextValue;
    }
    
    /**
     * String resource id that setContent formats with one argument.
     */
    public int getDescriptionValue() {
        return this.mDescriptionValue;
    }
    
    public boolean isDividerVisible() {
        return this.mIsDividerVisible;
    }
}

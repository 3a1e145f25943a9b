package com.meldelix.scramble.ui.gamelist;

/**
 * Base row model. The layout id, adapter view type and enabled flag are fixed at construction.
 */
public class GameListBuilder$GameRowData {
    public GameListBuilder$ViewType mViewType;

    //background resource id for item cell
    public int mBackgroundResource = -1;
    private final int mLayoutId;
    private final int mItemViewType;
    private final boolean mIsEnabled;
    
    /**
     * mViewType stays null for rows built from a layout id.
     */
    public GameListBuilder$GameRowData(int layoutId, int itemViewType) {
        this(layoutId, itemViewType, true);
    }
    
    public GameListBuilder$GameRowData(int layoutId, int itemViewType, boolean isEnabled) {
        mLayoutId = layoutId;
        // Custom view types are offset past every ViewType ordinal so they never collide. With 17
        // values, custom type 0 becomes 17.
        mItemViewType = GameListBuilder$ViewType.values().length + itemViewType;
        mIsEnabled = isEnabled;
    }

    public GameListBuilder$GameRowData(GameListBuilder$ViewType viewType) {
        this(viewType, -1);
    }

    public GameListBuilder$GameRowData(GameListBuilder$ViewType viewType, int backgroundResource) {
        mViewType = viewType;
        mLayoutId = viewType.mLayoutId;
        // The view type is the enum ordinal, so reordering ViewType changes the ids the adapter
        // sees.
        mItemViewType = viewType.ordinal();
        mIsEnabled = viewType.mIsEnabled;
        mBackgroundResource = backgroundResource;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public int getItemViewType() {
        return mItemViewType;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    @Override
    public String toString() {
        if (mViewType != null) {
            return mViewType.toString();
        } else {
            return super.toString();
        }
    }
}

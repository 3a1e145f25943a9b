package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.paid.R;

/**
 * Adapter view types. Each ordinal is the item view type id, and its layout is inflated for that
 * row. Inserting or reordering values shifts these ids and the offset used for custom rows.
 */
public enum GameListBuilder$ViewType {
    GAME_CREATE_HEADER(R.layout.game_list_item_expandable_view),
    /**
     * HEADER, LEGAL and HIDDEN report isEnabled false. Every other type is enabled.
     */
    HEADER(R.layout.game_list_item_section_header, false),
    GAME_CELL(R.layout.game_list_item_game_cell),
    MOTD(R.layout.game_list_item_motd),
    /**
     * Reuses the game cell layout under its own view type.
     */
    LAPSER_MOTD(R.layout.game_list_item_game_cell),
    LEGAL(R.layout.game_list_item_legal, false),
    INLINE_XPROMO(R.layout.game_list_item_inline_ad),
    QUICK_GAME_CELL(R.layout.game_list_item_dc_and_tournament_cell),
    DAILY_CHALLENGE(R.layout.game_list_item_daily_challenge),
    TOURNAMENT(R.layout.game_list_item_tournament),
    WEEKLY_LEADERBOARD(R.layout.game_list_item_weekly_leaderboard),
    SMART_MATCH(R.layout.game_list_item_smart_match),
    GAME_ANNOUNCEMENT(R.layout.game_list_item_inline_ad),
    PLAYING_NOW(R.layout.game_list_item_playing_now),
    CROSS_PLAY(R.layout.game_list_item_cross_play_wwf),
    FAST_PLAY(R.layout.game_list_item_fast_play),
    /**
     * Layout id 0 is not a resource.
     */
    HIDDEN(0, false);


    final int mLayoutId;
    public final boolean mIsEnabled;

    private GameListBuilder$ViewType(int layoutId, boolean isEnabled) {
        mLayoutId = layoutId;
        mIsEnabled = isEnabled;
    }
    
    private GameListBuilder$ViewType(int layoutId) {
        mLayoutId = layoutId;
        mIsEnabled = true;
    }
    
    public int getLayoutId() {
        return mLayoutId;
    }
}

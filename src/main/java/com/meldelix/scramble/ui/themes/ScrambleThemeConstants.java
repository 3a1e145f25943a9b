/*
 * Shared constant descriptors that pair a default image with the file name of its themed
 * replacement. ThemedAsset entries carry an Android drawable resource id, and ThemedTextureRegion
 * entries carry a bundled asset path under themes/default.
 */
package com.meldelix.scramble.ui.themes;

import com.meldelix.scramble.paid.R;

public class ScrambleThemeConstants {

    public static final ThemedAsset DC_BACKGROUND_TILE =          new ThemedAsset(R.drawable.bg_orange_tileable, "bg_orange_tileable.png");

    /**
     * These background pieces pass 0, which is never a valid Android resource id, so they have no
     * bundled default drawable and carry only a themed file name.
     */
    public static final ThemedAsset DC_BACKGROUND_TOP_LEFT =      new ThemedAsset(0, "bg_top_left.png");
    public static final ThemedAsset DC_BACKGROUND_TOP_RIGHT =     new ThemedAsset(0, "bg_top_right.png");

    public static final ThemedAsset DC_BACKGROUND_BOTTOM_LEFT =   new ThemedAsset(0, "bg_bottom_left.png");
    public static final ThemedAsset DC_BACKGROUND_BOTTOM_RIGHT =  new ThemedAsset(0, "bg_bottom_right.png");
    public static final ThemedAsset DC_BACKGROUND_BOTTOM =        new ThemedAsset(0, "bg_bottom.png");

    public static final ThemedTextureRegion DC_ROUND_START_MESSAGE_TEXTURE =   new ThemedTextureRegion("themes/default/round_start_message.png", "round_start_message.png");
    public static final ThemedTextureRegion DC_SPECIAL_TILE_TEXTURE =           new ThemedTextureRegion("themes/default/special_tile.png", "special_tile.png");
    public static final ThemedTextureRegion DC_SPECIAL_TILE_TEXTURE_CLASSIC =   new ThemedTextureRegion("themes/default/special_tile_classic.png", "special_tile_classic.png");
}

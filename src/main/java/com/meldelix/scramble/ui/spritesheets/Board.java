/*
 * Declares fixed int identifiers from 0 to 96 for the board's images. Each is implicitly public
 * static final and a compile-time constant, so code that uses one gets the number copied in when
 * it is compiled and must be recompiled if a value changes. Source lines are sorted by name, but
 * the numbering puts a base name first and its variants right after it, so the two orders differ
 * in places.
 */
package com.meldelix.scramble.ui.spritesheets;

public interface Board {
    /**
     * Numbering starts at 0 and runs to WORD_SCORE_FEEDBACK_ID at 96.
     */
    int ADD_BOOST_ID = 0;
    int ARROW_DIAGONAL_ID = 1;
    int ARROW_HORIZONTAL_ID = 2;
    int ARROW_VERTICAL_ID = 3;
    int BOOST_BG_ID = 4;
    int BOOST_COUNTER_BG_ID = 5;
    /**
     * CLOCK_FROZEN_ID is listed above CLOCK_ID but numbered after it, because the plain name
     * always takes the lower id.
     */
    int CLOCK_FROZEN_ID = 7;
    int CLOCK_ID = 6;
    int FIREWORKS_PARTICLE_ID = 8;
    int FREEZE_BOOST_DISABLED_ID = 10;
    int FREEZE_BOOST_DOWN_ID = 11;
    /**
     * The plain, disabled and pressed forms of a boost are consecutive, for example freeze 9,
     * disabled 10, down 11.
     */
    int FREEZE_BOOST_ID = 9;
    int FREEZE_STEADY_PARTICLE_ID = 12;
    int FREEZE_TRANSITION_PARTICLE_ID = 13;
    int HEADER_BG_ID = 14;
    int HINT_BOOST_DISABLED_ID = 16;
    int HINT_BOOST_DOWN_ID = 17;
    int HINT_BOOST_ID = 15;
    int LIGHTNING_ID = 18;
    int MEGAINSPIRE_BOOST_DISABLED_ID = 23;
    int MEGAINSPIRE_BOOST_DOWN_ID = 24;
    int MEGAINSPIRE_BOOST_ID = 22;
    int MEGA_BOOST_DISABLED_ID = 20;
    int MEGA_BOOST_DOWN_ID = 21;
    int MEGA_BOOST_ID = 19;
    int PAUSE_BUTTON_DOWN_ID = 26;
    int PAUSE_BUTTON_ID = 25;
    int SCRAMBLE_BOOST_DISABLED_ID = 28;
    int SCRAMBLE_BOOST_DOWN_ID = 29;
    int SCRAMBLE_BOOST_ID = 27;
    int SKIP_BUTTON_ID = 30;
    /**
     * Each standard frame piece is followed directly by its classic form, for example center 31
     * and center classic 32.
     */
    int SPELLED_WORD_FRAME_CENTER_CLASSIC_ID = 32;
    int SPELLED_WORD_FRAME_CENTER_ID = 31;
    int SPELLED_WORD_FRAME_LEFT_CLASSIC_ID = 34;
    int SPELLED_WORD_FRAME_LEFT_ID = 33;
    int SPELLED_WORD_FRAME_RIGHT_CLASSIC_ID = 36;
    int SPELLED_WORD_FRAME_RIGHT_ID = 35;
    int STAR_ID = 37;
    int TILE_BG_CLASSIC_ID = 39;
    int TILE_BG_CLEAR_ID = 40;
    int TILE_BG_DL_CLASSIC_ID = 42;
    int TILE_BG_DL_ID = 41;
    int TILE_BG_DW_CLASSIC_ID = 44;
    int TILE_BG_DW_ID = 43;
    /**
     * Tile backgrounds start at 38, then classic 39, clear 40, and the DL, DW, selected, TL and TW
     * pairs from 41 to 50.
     */
    int TILE_BG_ID = 38;
    int TILE_BG_SELECTED_CLASSIC_ID = 46;
    int TILE_BG_SELECTED_ID = 45;
    int TILE_BG_TL_CLASSIC_ID = 48;
    int TILE_BG_TL_ID = 47;
    int TILE_BG_TW_CLASSIC_ID = 50;
    int TILE_BG_TW_ID = 49;
    int TILE_CONNECTOR_1_ID = 51;
    int TILE_CONNECTOR_2_ID = 52;
    int TILE_CONNECTOR_HORIZONTAL_ID = 53;
    int TILE_CONNECTOR_TL_BR_ID = 54;
    int TILE_CONNECTOR_TR_BL_ID = 55;
    int TILE_CONNECTOR_VERTICAL_ID = 56;
    int TILE_FROZEN_CLASSIC_ID = 58;
    int TILE_FROZEN_DL_CLASSIC_ID = 60;
    int TILE_FROZEN_DL_ID = 59;
    int TILE_FROZEN_DW_CLASSIC_ID = 62;
    int TILE_FROZEN_DW_ID = 61;
    int TILE_FROZEN_ID = 57;
    int TILE_FROZEN_SELECTED_CLASSIC_ID = 64;
    int TILE_FROZEN_SELECTED_ID = 63;
    int TILE_FROZEN_TL_CLASSIC_ID = 66;
    int TILE_FROZEN_TL_ID = 65;
    int TILE_FROZEN_TW_CLASSIC_ID = 68;
    int TILE_FROZEN_TW_ID = 67;
    /**
     * The mega tiles start with a classic entry at 69 and have no plain mega tile id.
     */
    int TILE_MEGA_CLASSIC_ID = 69;
    int TILE_MEGA_DL_CLASSIC_ID = 71;
    int TILE_MEGA_DL_ID = 70;
    int TILE_MEGA_DW_CLASSIC_ID = 73;
    int TILE_MEGA_DW_ID = 72;
    int TILE_MEGA_SELECTED_CLASSIC_ID = 75;
    int TILE_MEGA_SELECTED_ID = 74;
    int TILE_MEGA_TL_CLASSIC_ID = 77;
    int TILE_MEGA_TL_ID = 76;
    int TILE_MEGA_TW_CLASSIC_ID = 79;
    int TILE_MEGA_TW_ID = 78;
    int TILE_VISION_CLASSIC_ID = 81;
    int TILE_VISION_ID = 80;
    int VISION_BOOST_DISABLED_ID = 83;
    int VISION_BOOST_DOWN_ID = 84;
    int VISION_BOOST_ID = 82;
    int VISION_BOOST_STATUS_ICON_ID = 85;
    int VISION_CRYSTALBALL_ID = 86;
    int WATCH_TO_EARN_BOOST_DISABLED_ID = 88;
    int WATCH_TO_EARN_BOOST_DOWN_ID = 89;
    int WATCH_TO_EARN_BOOST_ID = 87;
    int WORD_ACCEPT_DOWN_ID = 91;
    int WORD_ACCEPT_ID = 90;
    int WORD_BEZEL_CLASSIC_ID = 93;
    int WORD_BEZEL_ID = 92;
    int WORD_CANCEL_DOWN_ID = 95;
    int WORD_CANCEL_ID = 94;
    int WORD_SCORE_FEEDBACK_ID = 96;
}

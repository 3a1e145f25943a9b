/*
 * Two shared static colours for scene code: one for a selected letter and one dark shade.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.RgbaColor;

/**
 * Some UI related constants.
 */
public class SceneConstants {
    public static final RgbaColor SELECTED_LETTER_COLOR = new RgbaColor(0.6862745f, 0.22745098f, 0.f);
    public static final RgbaColor DARK_COLOR = new RgbaColor(0.2f, 0.2f, 0.2f);
}

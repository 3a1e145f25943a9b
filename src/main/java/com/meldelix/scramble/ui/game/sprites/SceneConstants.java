package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.Color2;

/**
 * Some UI related constants.
 */
public class SceneConstants {
    /**
     * These are single shared instances, so every user gets the same object.
     */
    public static final Color2 SELECTED_LETTER_COLOR = new Color2(0.6862745f, 0.22745098f, 0.f);
    public static final Color2 DARK_COLOR = new Color2(0.2f, 0.2f, 0.2f);
}

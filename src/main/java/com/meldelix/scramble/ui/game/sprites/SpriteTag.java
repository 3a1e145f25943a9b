/*
 * Tags identifying sprites; only one tag, for the extra-time text, exists.
 */
package com.meldelix.scramble.ui.game.sprites;

public enum SpriteTag { ExtraTimeText
}

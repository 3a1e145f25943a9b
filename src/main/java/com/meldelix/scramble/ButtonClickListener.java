package com.meldelix.scramble;

import org.andengine.entity.sprite.ButtonSprite;

/**
 * Told when a button sprite is clicked (touched down and up on it).
 */
public interface ButtonClickListener {
    void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
}

package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ButtonClickListener;

import org.andengine.entity.sprite.ButtonSprite;

class ScrambleWordArea$1 implements ButtonClickListener {

    ScrambleWordArea$1(ScrambleWordArea pArea) {
        area = pArea;
    }

    /**
     * Cancel button taps go straight to the listener supplied to ScrambleWordArea.
     */
    @Override
    public void onClick(ButtonSprite pButtonSprite, float pX,
            float pY) {
        area.mListener.onCancelClick();
    }

    private final ScrambleWordArea area;
}

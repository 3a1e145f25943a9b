package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ButtonClickListener;

import org.andengine.entity.sprite.ButtonSprite;

class ScrambleWordArea$2 implements ButtonClickListener {

    ScrambleWordArea$2(ScrambleWordArea pArea) {
        area = pArea;
    }

    /**
     * Accept button taps go straight to the listener supplied to ScrambleWordArea.
     */
    @Override
    public void onClick(ButtonSprite pButtonSprite, float pX,
            float pY) {
        area.mListener.onAcceptClick();
    }

    private final ScrambleWordArea area;
}

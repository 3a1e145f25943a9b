package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.DialogBackground;
import com.meldelix.scramble.ModifierListener;
import com.meldelix.scramble.ModifierTarget;

import org.andengine.util.modifier.IModifier;

class ScrambleWordArea$4 implements ModifierListener<ModifierTarget> {

    ScrambleWordArea$4(ScrambleWordArea pArea, DialogBackground pSprite) {
        area = pArea;
        congratulatoryWordSprite = pSprite;
    }

    @Override
    public void onModifierStarted(IModifier<ModifierTarget> pModifier, ModifierTarget pItem) {
    }

    /**
     * Hides only the sprite captured at creation, leaving it in the pool for the next round-robin
     * reuse. Its alpha is reset when it is shown again.
     */
    @Override
    public void onModifierFinished(IModifier<ModifierTarget> pModifier, ModifierTarget pItem) {
        congratulatoryWordSprite.setVisible(false);
    }

    private final ScrambleWordArea area;
    final DialogBackground congratulatoryWordSprite;
}

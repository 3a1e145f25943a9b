package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

/**
 * Fades its entity from one alpha to another.
 */
public class AlphaModifier2 extends SingleValueModifier {
    public AlphaModifier2(float pDuration, float pFromAlpha, float pToAlpha) {
        super(pDuration, pFromAlpha, pToAlpha);
    }

    public AlphaModifier2(float pDuration, float pFromAlpha, float pToAlpha, EaseFunction pEaseFunction) {
        super(pDuration, pFromAlpha, pToAlpha, pEaseFunction);
    }

    public AlphaModifier2(float pDuration, float pFromAlpha, float pToAlpha, IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        super(pDuration, pFromAlpha, pToAlpha, pModifierListener);
    }

    protected AlphaModifier2(AlphaModifier2 pModifier) {
        super(pModifier);
    }

    @Override
    protected void onSetInitialValue(ModifierTarget pItem, float pAlpha) {
        pItem.setAlpha(pAlpha);
    }

    @Override
    protected void onSetValue(ModifierTarget pItem, float pPercentageDone, float pAlpha) {
        pItem.setAlpha(pAlpha);
    }

    @Override
    public AlphaModifier2 deepCopy() {
        return new AlphaModifier2(this);
    }
}

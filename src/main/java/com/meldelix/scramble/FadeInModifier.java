/*
 * An alpha modifier fixed to the range 0 to 1, so instances differ only in duration and optional
 * listener.
 */
package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

/**
 * Fades its entity from alpha 0 to 1.
 */
public class FadeInModifier extends EntityAlphaModifier {
    public FadeInModifier(float pDuration) {
        super(pDuration, 0, 1);
    }

    public FadeInModifier(float pDuration, IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        super(pDuration, 0, 1, pModifierListener);
    }

    protected FadeInModifier(FadeInModifier pModifier) {
        super(pModifier);
    }

    /**
     * Copying goes through the copy constructor, so the copy keeps the FadeInModifier type.
     */
    @Override
    public FadeInModifier deepCopy() {
        return new FadeInModifier(this);
    }
}

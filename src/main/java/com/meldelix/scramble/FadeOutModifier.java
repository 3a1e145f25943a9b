/*
 * An alpha modifier fixed to the range 1 to 0, so instances differ only in duration and optional
 * listener.
 */
package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

/**
 * Fades its entity from alpha 1 to 0.
 */
public class FadeOutModifier extends EntityAlphaModifier {
    public FadeOutModifier(float pDuration) {
        super(pDuration, 1, 0);
    }

    public FadeOutModifier(float pDuration, IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        super(pDuration, 1, 0, pModifierListener);
    }

    protected FadeOutModifier(FadeOutModifier pModifier) {
        super(pModifier);
    }

    /**
     * Copying goes through the copy constructor, so the copy keeps the FadeOutModifier type.
     */
    @Override
    public FadeOutModifier deepCopy() {
        return new FadeOutModifier(this);
    }
}

/*
 * Animates a ScissorSpriteMask so its sprite is revealed upward from the bottom of the window. The
 * base class interpolates a value from pFromValue to pToValue. onSetInitialValue first hides the
 * sprite with a zero-height scissor area. Each onSetValue then sets an area anchored at the
 * bottom-left, with the full surface width and a height equal to the current value.
 */
package com.meldelix.scramble.ui.andengine;

import com.meldelix.scramble.EaseFunction;
import com.meldelix.scramble.EntityModifierListener;
import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.SingleValueModifier;

public class ScissorSpriteMaskBottomUpModifier extends SingleValueModifier {
    public ScissorSpriteMaskBottomUpModifier(final float pDuration, final float pFromValue, final float pToValue) {
        super(pDuration, pFromValue, pToValue);
    }

    public ScissorSpriteMaskBottomUpModifier(final float pDuration, final float pFromValue, final float pToValue, final EntityModifierListener pModifierListener) {
        super(pDuration, pFromValue, pToValue, pModifierListener);
    }

    public ScissorSpriteMaskBottomUpModifier(final float pDuration, final float pFromValue, final float pToValue, final EaseFunction pEaseFunction) {
        super(pDuration, pFromValue, pToValue, pEaseFunction);
    }

    public ScissorSpriteMaskBottomUpModifier(final float pDuration, final float pFromValue, final float pToValue, final EaseFunction pEaseFunction, final EntityModifierListener pModifierListener) {
        super(pDuration, pFromValue, pToValue, pEaseFunction, pModifierListener);
    }

    /**
     * Accepts any SingleValueModifier; deepCopy passes this instance.
     */
    protected ScissorSpriteMaskBottomUpModifier(final SingleValueModifier pSingleValueModifier) {
        super(pSingleValueModifier);
    }

    @Override
    protected void onSetInitialValue(ModifierTarget pItem, float pValue) {
        // Any other target type throws IllegalArgumentException, as in onSetValue.
        if(! (pItem instanceof ScissorSpriteMask)){
            throw new IllegalArgumentException("This modifier is only for use with ScissorSpriteMask objects");
        }

        ScissorSpriteMask scissorSprite = ((ScissorSpriteMask)pItem);

        //set initial mask to cover the whole view
        int viewHeight = (int)scissorSprite.getHeight();
        int viewWidth = (int)scissorSprite.getWidth();
        // Zero height hides the sprite before the first step, whatever pValue is; the y position
        // has no visible effect while the height is zero.
        scissorSprite.setScissorArea(0 , viewHeight,viewWidth,0);
    }

    @Override
    protected void onSetValue(ModifierTarget pItem, float pSecondsElapsed, float pMaxValue) {
        if(! (pItem instanceof ScissorSpriteMask)){
            throw new IllegalArgumentException("This modifier is only for use with ScissorSpriteMask objects");
        }

        ScissorSpriteMask scissorSprite = ((ScissorSpriteMask)pItem);

        //reveal the view from the bottom up to the current value
        int scissorHeight = (int)pMaxValue;
        // The int cast above drops the fraction, so 120.7 becomes 120. Going linearly from 0 to
        // 800 over 1 second, at 0.25 s the bottom 200 pixel rows show.
        int scissorWidth = scissorSprite.getSurfaceViewWidth();

        scissorSprite.setScissorArea(0 ,0,scissorWidth,scissorHeight);
    }

    @Override
    public ScissorSpriteMaskBottomUpModifier deepCopy() {
        return new ScissorSpriteMaskBottomUpModifier(this);
    }
}

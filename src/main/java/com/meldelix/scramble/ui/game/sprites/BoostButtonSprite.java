/*
 * A tappable button for one boost type, with a badge showing how many uses remain. When the use
 * count reaches zero, the button is disabled and flagged as permanently disabled, and
 * setVisionState then leaves it alone. Vision state enables or disables the Vision button itself,
 * while other boosts are dimmed and set to swallow touches. useBoost plays an optional sound, runs
 * a jump-and-scale animation and updates the badge. Touches are swallowed while the animation runs
 * or while the shared TouchBlocker disallows them.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.EntityModifier;
import com.meldelix.scramble.ButtonClickListener;
import com.meldelix.scramble.SceneFont;
import com.meldelix.scramble.JumpModifier;
import com.meldelix.scramble.LoopModifier;
import com.meldelix.scramble.ModifierListener;
import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.ParallelModifier;
import com.meldelix.scramble.EntityScaleModifier;
import com.meldelix.scramble.TextureRegion;
import com.meldelix.scramble.TiledTextureRegion;
import com.meldelix.scramble.TouchEvent;
import com.meldelix.scramble.VertexBufferObjectManager;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.game.BoostType;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.util.modifier.IModifier;

public class BoostButtonSprite extends ButtonSprite {

    private final TouchBlocker mTouchBlocker;
    private final CircledNumberSprite mBoostUsesBadgeSprite;
    private final BoostType mBoostType;
    /**
     * Set once the remaining uses reach zero and never cleared in this class; it stops
     * setVisionState from changing enabled state or alpha.
     */
    private boolean mPermanentlyDisabled;
    /**
     * True while a non-Vision button is dimmed by vision state; onAreaTouched then consumes
     * touches without clicking.
     */
    private boolean mVisionState;
    /**
     * True from the start of the jump animation until its listener fires, which blocks both a
     * restart and touches.
     */
    boolean mAnimating = false;

    public BoostButtonSprite(
            final TiledTextureRegion pButtonTextureRegion,
            final TextureRegion pBadgeTextureRegion,
            final SceneFont pNumberFont,
            final BoostType pBoostType,
            final TouchBlocker pTouchBlocker,
            final VertexBufferObjectManager pVertexBufferObjectManager,
            final ButtonClickListener pButtonClickListener) {
        super(0, 0, pButtonTextureRegion, pVertexBufferObjectManager, pButtonClickListener);
        if (pButtonClickListener == null || pTouchBlocker == null) throw new NullPointerException();

        mTouchBlocker = pTouchBlocker;
        mBoostType = pBoostType;

        mBoostUsesBadgeSprite = new BoostUsesBadgeSprite(pBadgeTextureRegion, pNumberFont, pVertexBufferObjectManager);
        // Places the badge at the top-right: x = button width minus badge width, y = a quarter of
        // the badge height down. Example: a 120-wide button with a 40x40 badge puts it at (80,
        // 10).
        mBoostUsesBadgeSprite.setPosition(mWidth - mBoostUsesBadgeSprite.getWidth(), mBoostUsesBadgeSprite.getHeight() * 0.25f);

        // Scaling around the centre lets the jump animation grow the button in place.
        setScaleCenter(mWidth * 0.5f, mHeight * 0.5f);
        attachChild(mBoostUsesBadgeSprite);

    }

    public BoostType getBoostType(){
        return mBoostType;
    }

    public void setRemainingUses(final int pNewRemainingUses){
        // Zero disables the button for good and hides the badge; any other value, including a
        // negative one, is shown on the badge.
        if(pNewRemainingUses == 0) {
            setEnabled(false);
            mPermanentlyDisabled = true;
            mBoostUsesBadgeSprite.hideNumber();
        }
        else {
            mBoostUsesBadgeSprite.showNumber(pNewRemainingUses);
        }
    }

    /**
     * For the Vision boost the flag becomes the enabled state. For other boosts, inactive gives
     * alpha 0.4 and swallowed touches, and active restores full alpha. Neither change applies once
     * permanently disabled.
     */
    public void setVisionState(final boolean pIsActive){
        if (mBoostType == BoostType.Vision) {
            if(!mPermanentlyDisabled)
                setEnabled(pIsActive);
        }
        else {
            if(!mPermanentlyDisabled) {
                mVisionState = !pIsActive;
                setAlpha(pIsActive ? 1.0f : .4f);
            }
        }
    }

    /**
     * Disabling happens before the animation starts, and setRemainingUses runs last, so a zero
     * count also marks the button permanently disabled and hides the badge.
     */
    public void useBoost(final int pNewRemainingUses, boolean pPlayEffect) {
        if (pNewRemainingUses == 0) {
            setEnabled(false);
        }

        if (pPlayEffect) ScrambleUtilityCenter.InGameSound.SoundSfxClickFwd1_2.play();
        animateBoostJump();
        setRemainingUses(pNewRemainingUses);
    }

    public void animateBoostJump() {
        if (!mAnimating) {
            // Three jumps of about 0.267 s each, 30 units high, start and end at the current
            // position, about 0.8 s in all. At the same time, two 0.25 s scale modifiers run in
            // parallel between the current scale and 1.2 times it. Example: scale 0.8 targets
            // 0.96.
            final JumpModifier boostJumpModifier = new JumpModifier(0.26666668f, mX, mX, mY, mY, 30.0f);
            final LoopModifier boostLoopModifier = new LoopModifier(boostJumpModifier, 3);
            // Only mScaleX is read, so the animation sets a uniform scale from the horizontal one.
            final float normalScale = mScaleX;
            final float biggerScale = mScaleX * 1.2f;
            final EntityScaleModifier boostIncreaseModifier = new EntityScaleModifier(0.25f, normalScale, biggerScale);
            final EntityScaleModifier boostDecreaseModifier = new EntityScaleModifier(0.25f, biggerScale, normalScale);
            final ParallelModifier boostScaleModifier = new ParallelModifier(boostIncreaseModifier, boostDecreaseModifier);


            final EntityModifier boostModifier = new ParallelModifier(boostLoopModifier, boostScaleModifier);
            boostModifier.addModifierListener(new ModifierListener<ModifierTarget>() {

                @Override
                public void onModifierStarted(IModifier<ModifierTarget> modifier, ModifierTarget item) {
                }

                @Override
                public void onModifierFinished(IModifier<ModifierTarget> modifier, ModifierTarget item) {
                    mAnimating = false;
                }
            });

            // Set before registering, so calls made while the animation runs are ignored until the
            // listener clears it.
            mAnimating = true;
            registerEntityModifier(boostModifier);
        }
    }

    /**
     * Returning true marks the touch as handled. A touch while animating, while the blocker
     * disallows touches, or in dimmed vision state is swallowed and never reaches ButtonSprite's
     * click handling.
     */
    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        // Ignore touches on Animating (Still Atm)
        return (mAnimating || !mTouchBlocker.isTouchAllowed() || mVisionState) || super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
    }
}

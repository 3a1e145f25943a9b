/*
 * Shows the word being built, centered on a bezel sprite and shrunk to fit, with cancel and accept
 * buttons that appear only while the word is in the IN_PROGRESS_PECK state and that forward clicks
 * to the listener. A correct word of four or more letters triggers a congratulatory sprite, taken
 * in turn from a fixed pool of three. Each pooled sprite jumps and fades, then a listener hides
 * it. The scene must call registerTouchAreas before the buttons take touches. disappear and
 * reappear toggle the word entity and its children together, and reappear also clears the word.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ButtonClickListener;
import com.meldelix.scramble.DialogBackground;
import com.meldelix.scramble.EntityAlphaModifier;
import com.meldelix.scramble.EntityModifier;
import com.meldelix.scramble.JumpModifier;
import com.meldelix.scramble.ModifierListener;
import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.ParallelModifier;
import com.meldelix.scramble.ParticleSprite;
import com.meldelix.scramble.Scene;
import com.meldelix.scramble.TiledTextureRegion;
import com.meldelix.scramble.VertexBufferObjectManager;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.Engine;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.util.modifier.IModifier;

public class ScrambleWordArea extends ParticleSprite {
    /**
     * Words shorter than this never congratulate; a length of 4 maps to tile 0.
     */
    private static final int MINIMUM_CONGRATULATORY_WORD_LENGTH = 4;
    /**
     * Sets the size of the pool; the fourth correct word reuses the first sprite, even if that
     * sprite is still animating.
     */
    private static final int MAX_CONCURRENT_CONGRATULATORY_WORDS = 3;
    /**
     * Sets the margin kept free on each side of the word when it is scaled to fit.
     */
    private static final float WORD_ENTITY_SIDE_OFFSET = 7.0f;

    private final ScrambleWordEntity mScrambleWordEntity;
    private final ButtonSprite mAcceptButtonSprite;
    private final ButtonSprite mCancelButtonSprite;
    private final List<DialogBackground> mCongratulatoryWordTiledSprites = new ArrayList<DialogBackground>();
    /**
     * Only ever grows; it selects the pool slot (counter % 3) and raises the z-index for each
     * newer word.
     */
    private int mCongratulatoryWordCounter = 0;

    final ScrambleWordAreaListener mListener;

    public ScrambleWordArea(final ScrambleSceneResources pScrambleSceneResources,
            final ScrambleWordAreaListener pListener, final Engine pEngine,
            final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(0, 0, pScrambleSceneResources.mWordAreaBezelTextureRegion,
                pVertexBufferObjectManager);
        // The click listeners dereference mListener on every click, so a null listener is rejected
        // here.
        if (pListener == null) {
            throw new NullPointerException();
        }

        mCancelButtonSprite = new ButtonSprite(0, 0,
                pScrambleSceneResources.mWordCancelTextureRegion, pVertexBufferObjectManager);
        mAcceptButtonSprite = new ButtonSprite(0, 0,
                pScrambleSceneResources.mWordAcceptTextureRegion, pVertexBufferObjectManager);

        // Scales each button so that its height plus 20 maps onto the bezel height; for example, a
        // 60-unit bezel and a 40-unit button give a scale of 1.0.
        mCancelButtonSprite.setScale(getHeight()
                / (mCancelButtonSprite.getHeight() + 20.0f));
        mAcceptButtonSprite.setScale(getHeight()
                / (mAcceptButtonSprite.getHeight() + 20.0f));

        // The accept button is right-aligned from its unscaled width, and both buttons are
        // centered vertically.
        final float cAcceptButtonX = getWidth() - mAcceptButtonSprite.getWidth();
        final float cCancelButtonY = (getHeight() - mCancelButtonSprite.getHeight()) * 0.5f;
        final float cAcceptButtonY = (getHeight() - mAcceptButtonSprite.getHeight()) * 0.5f;
        mCancelButtonSprite.setPosition(0, cCancelButtonY);
        mAcceptButtonSprite.setPosition(cAcceptButtonX, cAcceptButtonY);

        mCancelButtonSprite.setOnClickListener(new CancelButtonClickListener(this));
        mAcceptButtonSprite.setOnClickListener(new AcceptButtonClickListener(this));

        attachChild(mCancelButtonSprite);
        attachChild(mAcceptButtonSprite);
        // The buttons stay hidden until setWord receives IN_PROGRESS_PECK.
        setButtonsVisibility(false);

        mScrambleWordEntity = new ScrambleWordEntity(
                pScrambleSceneResources.mWordAreaLeftWordFrameTextureRegion,
                pScrambleSceneResources.mWordAreaCenterWordFrameTextureRegion,
                pScrambleSceneResources.mWordAreaRightWordFrameTextureRegion,
                pScrambleSceneResources.mWordFont,
                pScrambleSceneResources.mPointsBadgeTextureRegion,
                pScrambleSceneResources.mScoreBadgeFont, pEngine, pVertexBufferObjectManager);
        attachChild(mScrambleWordEntity);

        for (int i = 0; i < MAX_CONCURRENT_CONGRATULATORY_WORDS; i++) {
            final DialogBackground tiledSprite = new CongratulatoryWordSprite(this, 0, 0,
                    pScrambleSceneResources.mCongratulatoryWordTiledTextureRegion,
                    pVertexBufferObjectManager);
            tiledSprite.setVisible(false);
            attachChild(tiledSprite);
            mCongratulatoryWordTiledSprites.add(tiledSprite);
        }
        mListener = pListener;
    }

    /**
     * The buttons get no touch events until the scene registers them here.
     */
    public void registerTouchAreas(final Scene pScene) {
        pScene.registerTouchArea(mCancelButtonSprite);
        pScene.registerTouchArea(mAcceptButtonSprite);
    }

    private void setButtonsVisibility(final boolean isVisible) {
        mCancelButtonSprite.setVisible(isVisible);
        mAcceptButtonSprite.setVisible(isVisible);
    }

    public void setWord(final String pWordString, final int pPoints,
            final ScrambleWordEntity.WordState pWordState, final boolean pIsScoreBadgeVisible) {
        // scaleWordToFit runs before the button visibility is updated, so it reserves button space
        // according to the visibility left by the previous call.
        mScrambleWordEntity.setWord(pWordString, pPoints, pWordState, true, pIsScoreBadgeVisible);
        scaleWordToFit();
        if (pWordState == ScrambleWordEntity.WordState.IN_PROGRESS_PECK) {
            setButtonsVisibility(true);
        }
        else {
            setButtonsVisibility(false);
        }

        // Centering uses the scaled size, so it must come after scaleWordToFit.
        centerWord();

        if (pWordState == ScrambleWordEntity.WordState.CORRECT) {
            showCongratulatoryWord(pWordString.length());
        }
    }

    private void centerWord() {
        final float wordEntityWidth = mScrambleWordEntity.getWidthScaled();
        final float wordEntityHeight = mScrambleWordEntity.getHeightScaled();
        // Centers the word with its scaled size inside the bezel's unscaled size.
        final float x = (mWidth - wordEntityWidth) * 0.5f;
        final float y = (mHeight - wordEntityHeight) * 0.5f;
        mScrambleWordEntity.setPosition(x, y);
    }

    private void scaleWordToFit() {
        final float wordEntityWidth = mScrambleWordEntity.getWidth();
        // Reserves the width of both buttons only while they are shown. Example: a 300-unit area,
        // a 250-unit word and two 40-unit buttons give a target of 300 - 14 - 80 = 206, so the
        // scale is 206 / 250 = 0.824.
        final float buttonEntitiesWidth = mCancelButtonSprite.isVisible() ? mCancelButtonSprite
                .getWidth() + mAcceptButtonSprite.getWidth() : 0.0f;
        final float wordEntityTargetWidth = mWidth - 2.0f * WORD_ENTITY_SIDE_OFFSET
                - buttonEntitiesWidth;
        if (wordEntityWidth > wordEntityTargetWidth) {
            final float scale = wordEntityTargetWidth / wordEntityWidth;
            mScrambleWordEntity.setScale(scale);
        }
        else {
            // Resets to 1.0 so a short word does not keep the shrink left by a longer one.
            mScrambleWordEntity.setScale(1.0f);
        }
    }

    private void showCongratulatoryWord(final int pWordLength) {
        // The congratulation is skipped entirely while the area is hidden.
        if ((pWordLength >= MINIMUM_CONGRATULATORY_WORD_LENGTH) && isVisible()) {
            final int index = mCongratulatoryWordCounter % MAX_CONCURRENT_CONGRATULATORY_WORDS;
            mCongratulatoryWordCounter += 1;
            final DialogBackground congratulatoryWordSprite = mCongratulatoryWordTiledSprites
                    .get(index);
            final int tileIndex = pWordLength - MINIMUM_CONGRATULATORY_WORD_LENGTH;
            final int tileCount = congratulatoryWordSprite.getTileCount();
            // Words longer than the tiles allow use the last tile; for example, length 10 with 4
            // tiles gives tileIndex 6, which is clamped to 3.
            if (tileIndex >= tileCount) {
                congratulatoryWordSprite.setCurrentTileIndex(tileCount - 1);
            }
            else {
                congratulatoryWordSprite.setCurrentTileIndex(tileIndex);
            }
            // Each new word gets a higher z-index than the earlier ones, so overlapping words
            // stack newest on top.
            congratulatoryWordSprite.setZIndex(mCongratulatoryWordCounter + 10);

            final float wordEntityWidth = congratulatoryWordSprite.getWidthScaled();
            final float wordEntityHeight = congratulatoryWordSprite.getHeightScaled();
            final float x = (mWidth - wordEntityWidth) * 0.5f;
            final float y = (mHeight - wordEntityHeight) * 0.5f + 9.0f;
            congratulatoryWordSprite.setPosition(x, y);

            // Alpha is reset because the previous use of this sprite faded it to 0.25.
            congratulatoryWordSprite.setAlpha(1.0f);
            congratulatoryWordSprite.setVisible(true);

            // Runs a 0.8 s jump of height 50 that returns to its start point, in parallel with a
            // 0.5 s fade from 1.0 to 0.25. The pair ends with the longer jump, and then the
            // listener hides the sprite.
            final EntityModifier showAndDisappearModifier = new ParallelModifier(new JumpModifier(
                    0.8f, x, x, y, y, 50.0f), new EntityAlphaModifier(0.5f,
                    1.0f, 0.25f));
            showAndDisappearModifier.addModifierListener(new HideCongratulatoryWordListener(this,
                    congratulatoryWordSprite));
            congratulatoryWordSprite.registerEntityModifier(showAndDisappearModifier);
        }
    }

    public void disappear() {
        setVisible(false);
        setVisibleRecursively(mScrambleWordEntity, false);
    }

    /**
     * Clears the word by setting NO_WORD with a null string and zero points.
     */
    public void reappear() {
        setVisible(true);
        setVisibleRecursively(mScrambleWordEntity, true);

        mScrambleWordEntity.setWord(null, 0, ScrambleWordEntity.WordState.NO_WORD, true, false);
    }

    /**
     * Walks the tree depth-first, setting the same visibility on each node; a null node is
     * skipped.
     */
    private static void setVisibleRecursively(final ModifierTarget pEntity, final boolean pVisibility) {
        if (pEntity != null) {
            pEntity.setVisible(pVisibility);
            final int childCount = pEntity.getChildCount();
            for (int i = 0; i < childCount; i++) {
                setVisibleRecursively(pEntity.getChildByIndex(i), pVisibility);
            }
        }
    }

    /**
     * Ignores the touch coordinates and just forwards the click to the area's listener.
     */
    static class CancelButtonClickListener implements ButtonClickListener {

        CancelButtonClickListener(ScrambleWordArea pArea) {
            area = pArea;
        }

        @Override
        public void onClick(ButtonSprite pButtonSprite, float pX,
                float pY) {
            area.mListener.onCancelClick();
        }

        private final ScrambleWordArea area;
    }

    static class AcceptButtonClickListener implements ButtonClickListener {

        AcceptButtonClickListener(ScrambleWordArea pArea) {
            area = pArea;
        }

        @Override
        public void onClick(ButtonSprite pButtonSprite, float pX,
                float pY) {
            area.mListener.onAcceptClick();
        }

        private final ScrambleWordArea area;
    }

    /**
     * Tiles in the region can differ in size, so the sprite is resized each time its tile changes.
     */
    static class CongratulatoryWordSprite extends DialogBackground {

        CongratulatoryWordSprite(ScrambleWordArea pArea, float x, float y, TiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
            super(x, y, pTextureRegion, pVertexBufferObjectManager);
            area = pArea;
        }

        // Resizes the sprite to the size of the newly selected tile
        @Override
        public void setCurrentTileIndex(int pTileIndex) {
            super.setCurrentTileIndex(pTileIndex);
            setWidth(getTextureRegion().getWidth());
            setHeight(getTextureRegion().getHeight());
        }

        private final ScrambleWordArea area;
    }

    /**
     * Hides the sprite when its jump-and-fade finishes; showCongratulatoryWord restores visibility
     * and alpha on the next reuse.
     */
    static class HideCongratulatoryWordListener implements ModifierListener<ModifierTarget> {

        HideCongratulatoryWordListener(ScrambleWordArea pArea, DialogBackground pSprite) {
            area = pArea;
            congratulatoryWordSprite = pSprite;
        }

        @Override
        public void onModifierStarted(IModifier<ModifierTarget> pModifier, ModifierTarget pItem) {
        }

        @Override
        public void onModifierFinished(IModifier<ModifierTarget> pModifier, ModifierTarget pItem) {
            congratulatoryWordSprite.setVisible(false);
        }

        private final ScrambleWordArea area;
        final DialogBackground congratulatoryWordSprite;
    }

    /**
     * Gets the accept and cancel clicks from the word area's two buttons.
     */
    public interface ScrambleWordAreaListener {

        public abstract void onAcceptClick();

        public abstract void onCancelClick();
    }
}

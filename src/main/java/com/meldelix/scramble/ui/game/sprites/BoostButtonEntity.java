/*
 * Groups a boost button sprite with a vision-status display and a tutorial hand pointer into one
 * entity. Most button calls are forwarded unchanged to the inner BoostButtonSprite. The size
 * getters are overridden to report the button's size, so layout code treats the whole group as the
 * button. applyVisionStatus and updateVisionStatus switch visibility between the button and the
 * status entity. The hand pointer stays hidden until showFtueHand is called.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.BaseEntity;
import com.meldelix.scramble.ButtonClickListener;
import com.meldelix.scramble.DetachPoolUpdateHandler;
import com.meldelix.scramble.SceneFont;
import com.meldelix.scramble.ParticleSprite;
import com.meldelix.scramble.TextureRegion;
import com.meldelix.scramble.TiledTextureRegion;
import com.meldelix.scramble.VertexBufferObjectManager;
import com.meldelix.scramble.game.BoostType;

public class BoostButtonEntity extends BaseEntity {

    private final BoostButtonSprite mMainButtonSprite;
    private final ScrambleVisionStatusEntity mScrambleVisionStatusEntity;
    private final ParticleSprite mFtueHandSprite;


    public BoostButtonEntity(
            final TiledTextureRegion pButtonTextureRegion,
            final TextureRegion pBadgeTextureRegion,
            final SceneFont pNumberFont,
            final BoostType pBoostType,
            final TouchBlocker pTouchBlocker,
            final ScrambleSceneResources gameResource,
            final DetachPoolUpdateHandler pDetachPoolUpdateHandler,
            final VertexBufferObjectManager pVertexBufferObjectManager,
            float pScaleFactor,
            final ButtonClickListener pButtonClickListener) {

        // The button is attached first, and its size drives the later placement of both other
        // children.
        mMainButtonSprite = new BoostButtonSprite(pButtonTextureRegion, pBadgeTextureRegion, pNumberFont, pBoostType, pTouchBlocker, pVertexBufferObjectManager, pButtonClickListener);
        attachChild(mMainButtonSprite);

        // Both the click listener and the touch blocker are required; null for either throws
        // NullPointerException.
        if (pButtonClickListener == null || pTouchBlocker == null) throw new NullPointerException();

        mScrambleVisionStatusEntity = new ScrambleVisionStatusEntity(gameResource, pDetachPoolUpdateHandler, pVertexBufferObjectManager);
        // The status entity's position below comes from this class's overridden size getters, so
        // it depends on the button's size and on the scale set just before it. Example: a 100x100
        // button scaled 0.8 gives x = 50 and y = (100 + 80) / 2 = 90.
        attachChild(mScrambleVisionStatusEntity);

        // Scale Down
        mMainButtonSprite.setScale(pScaleFactor);

        // Center Our ScrambleVisionStatusEntity
        mScrambleVisionStatusEntity.setPosition(BoostButtonEntity.this.getWidth() * 0.5f, (BoostButtonEntity.this.getHeight() + BoostButtonEntity.this.getHeightScaled()) * 0.5f);

        // Set Default Visibility to Invisible
        mScrambleVisionStatusEntity.setVisible(false);

        // The hand is shrunk to 0.3, tilted -35 degrees and drawn above the button. It is offset
        // left and up from the button's centre by 1.35 and 1.4 times its own scaled size, and it
        // starts hidden.
        mFtueHandSprite = new ParticleSprite(0, 0, gameResource.mFtueHandTextureRegion, pVertexBufferObjectManager);
        attachChild(mFtueHandSprite);
        mFtueHandSprite.setRotation(-35);
        mFtueHandSprite.setScale(0.3f);
        mFtueHandSprite.setZIndex(mMainButtonSprite.getZIndex() + 1);
        mFtueHandSprite.setX((mMainButtonSprite.getWidth() / 2) - (mFtueHandSprite.getWidthScaled() * 1.35f));
        mFtueHandSprite.setY((mMainButtonSprite.getHeight() / 2) - (mFtueHandSprite.getHeightScaled() * 1.4f));
        mFtueHandSprite.setVisible(false);
    }

    public BoostType getBoostType(){
        return mMainButtonSprite.getBoostType();
    }

    public void setRemainingUses(final int pBoostUses){
        mMainButtonSprite.setRemainingUses(pBoostUses);
    }

    public BoostButtonSprite getMainButtonSprite() {
        return mMainButtonSprite;
    }

    public void useBoost(final int pBoostUses, boolean playEffect){
        mMainButtonSprite.useBoost(pBoostUses, playEffect);
    }

    public void setEnabled(final boolean pEnabled){
        mMainButtonSprite.setEnabled(pEnabled);
    }

    public void setVisionState(final boolean pVisionState){
        mMainButtonSprite.setVisionState(pVisionState);
    }

    public void animateBoostJump() {
        mMainButtonSprite.animateBoostJump();
    }

    /**
     * These four getters report only the inner button's size, ignoring the status entity and the
     * hand.
     */
    public float getWidth(){
        return mMainButtonSprite.getWidth();
    }

    public float getHeight(){
        return mMainButtonSprite.getHeight();
    }

    public float getWidthScaled(){
        return mMainButtonSprite.getWidthScaled();
    }

    public float getHeightScaled(){
        return mMainButtonSprite.getHeightScaled();
    }

    /**
     * Hides the button while the status entity shows the vision count.
     */
    public void applyVisionStatus(int pCount){
        mMainButtonSprite.setVisible(false);
        mScrambleVisionStatusEntity.setVisible(true);
        mScrambleVisionStatusEntity.applyVisionStatus(pCount);
    }

    /**
     * A count below 1 restores the button and hides the status. The count, zero or negative
     * included, is still forwarded to the status entity.
     */
    public void updateVisionStatus(int pCount){
        if(pCount < 1) {
            mScrambleVisionStatusEntity.setVisible(false);
            mMainButtonSprite.setVisible(true);
        }
        mScrambleVisionStatusEntity.updateVisionStatus(pCount);
    }

    public void animateStatusParticles(int pUpgrades){
        mScrambleVisionStatusEntity.animateStatusParticles(pUpgrades);
    }

    public void showFtueHand() {
        mFtueHandSprite.setVisible(true);
    }

    public void hideFtueHand() {
        mFtueHandSprite.setVisible(false);
    }
}

/*
 * Shows a small grid of icons, one per letter scramble, dims the icons past the current level, and
 * plays a short particle burst at a chosen icon. The entity starts hidden and becomes visible on
 * the first applyVisionStatus call, which detaches the old icons and builds new ones.
 * updateVisionStatus only changes the alpha of the icons that exist, so it has effect only after
 * applyVisionStatus. The particle system is built once in the constructor, idle and hidden.
 * animateStatusParticles moves the shared emitter onto an icon and turns spawning on, and a delay
 * modifier's listener turns spawning off again.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.BaseEntity;
import com.meldelix.scramble.DelayModifier;
import com.meldelix.scramble.DetachPoolUpdateHandler;
import com.meldelix.scramble.EntityModifier;
import com.meldelix.scramble.ModifierListener;
import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.Particle;
import com.meldelix.scramble.ParticleColorInitializer;
import com.meldelix.scramble.ParticleEmitter;
import com.meldelix.scramble.ParticleInitializer;
import com.meldelix.scramble.ParticleLifetimeInitializer;
import com.meldelix.scramble.ParticleRectangleInitializer;
import com.meldelix.scramble.ParticleRotationInitializer;
import com.meldelix.scramble.ParticleSprite;
import com.meldelix.scramble.SpriteParticleSystem;
import com.meldelix.scramble.TextureRegion;
import com.meldelix.scramble.VertexBufferObjectManager;

import java.util.ArrayList;
import java.util.List;

import org.andengine.util.modifier.IModifier;

public class ScrambleVisionStatusEntity extends BaseEntity {

    /**
     * Sets the column count: row = i / 2, so icons 0 and 1 form row 0 and icons 2 and 3 form row
     * 1.
     */
    private static final int MAX_NUMBER_OF_ICONS_PER_ROW = 2;
    private final TextureRegion mVisionStatusIconTextureRegion;
    private final List<ParticleSprite> mMiniIcons;
    /**
     * Package-private so that StopParticleSpawnListener can switch spawning off through the
     * entity.
     */
    SpriteParticleSystem mBoostParticleSystem;
    private final ParticleEmitter mParticleEmitter;
    private final TextureRegion mBoostParticleTextureRegion;
    private final DetachPoolUpdateHandler mEntityDetachRunnablePoolUpdateHandler;
    private final VertexBufferObjectManager mVertexBufferObjectManager;
    /**
     * Holds the last delay modifier that was registered, so the next burst can unregister it
     * before adding its own.
     */
    private EntityModifier mParticleModifier;

    public ScrambleVisionStatusEntity(final ScrambleSceneResources pScrambleSceneResources,
            final DetachPoolUpdateHandler pEntityDetachRunnablePoolUpdateHandler,
            final VertexBufferObjectManager pVertexBufferObjectManager) {
        setVisible(false);
        mMiniIcons = new ArrayList<ParticleSprite>(4);
        mVisionStatusIconTextureRegion = pScrambleSceneResources.mVisionStatusIconTextureRegion;
        mEntityDetachRunnablePoolUpdateHandler = pEntityDetachRunnablePoolUpdateHandler;
        mVertexBufferObjectManager = pVertexBufferObjectManager;
        // The emitter stays at the origin until animateStatusParticles moves it onto an icon.
        mParticleEmitter = new ParticleEmitter(0.0f, 0.0f);
        mBoostParticleTextureRegion = pScrambleSceneResources.mHintFireParticleTextureRegion;
        createBoostParticles(pVertexBufferObjectManager, mBoostParticleTextureRegion);
    }

    /**
     * Rebuilds the icons from scratch on each call; a count of zero or less leaves no icons, but
     * the entity is still made visible.
     */
    public void applyVisionStatus(final int pLetterScrambles) {
        clearPastVisionIcons();

        setVisible(true);
        for (int i = 0; i < pLetterScrambles; i++) {
            final ParticleSprite miniIcon = new ParticleSprite(0, 0,
                    mVisionStatusIconTextureRegion, mVertexBufferObjectManager);
            mMiniIcons.add(miniIcon);
            miniIcon.setScale(0.5f);
            // The spacing between icons is the scaled size plus a 3-unit gap.
            final float spriteWidth = miniIcon.getWidthScaled() + 3;
            final float spriteHeight = miniIcon.getHeightScaled() + 3;
            final int row = i / MAX_NUMBER_OF_ICONS_PER_ROW;
            // For odd number of vision we want the last vision status icon to be in the center
            if ((row == pLetterScrambles / 2) && ((pLetterScrambles % 2) != 0)) {
                miniIcon.setPosition(miniIcon.getX() + spriteWidth * 0.5f, 0.0f);
            }
            // Within each row, the first icon lands one spacing left of the second, because i *
            // spriteWidth minus spriteWidth * (2 * row + 1) gives -spriteWidth or 0. The odd
            // icon's half-spacing shift puts it at -spriteWidth / 2, between the two columns. Each
            // row sits one spacing further down in negative y, and half the size lost to the 0.5
            // scale is taken off both axes.
            miniIcon.setPosition(miniIcon.getX() - ((miniIcon.getWidth() - miniIcon.getWidthScaled()) * 0.5f) + i
                                    * spriteWidth - spriteWidth * (2.0f * (row + 0.5f)), miniIcon.getY()
                                    - (spriteHeight * (row + 1) + (miniIcon.getHeight() - miniIcon.getHeightScaled()) * 0.5f));
            attachChild(miniIcon);
        }
    }

    private void createBoostParticles(final VertexBufferObjectManager pVertexBufferObjectManager,
            final TextureRegion pBoostParticleTextureRegion) {
        mBoostParticleSystem = new SpriteParticleSystem(mParticleEmitter, 20.0f, 25.0f, 30,
                pBoostParticleTextureRegion, pVertexBufferObjectManager);

        mBoostParticleSystem.addParticleInitializer(new BoostParticleBlendInitializer(this));
        mBoostParticleSystem.addParticleInitializer(new ParticleRectangleInitializer(
                -200.0f, 200.0f, 200.0f, -200.0f));
        mBoostParticleSystem.addParticleInitializer(new BoostParticleInitializer(0.6f));
        mBoostParticleSystem.addParticleInitializer(new ParticleColorInitializer(0.56f, 0.56f, 1.0f));
        mBoostParticleSystem.addParticleInitializer(new ParticleLifetimeInitializer(0.5f, 0.8f));
        mBoostParticleSystem.addParticleInitializer(new ParticleRotationInitializer(720.0f, 1440.0f));
        attachChild(mBoostParticleSystem);
        // No particles appear until animateStatusParticles turns spawning and visibility on.
        mBoostParticleSystem.setParticlesSpawnEnabled(false);
        mBoostParticleSystem.setVisible(false);
    }

    /**
     * An index at or past the icon count is ignored.
     */
    public void animateStatusParticles(final int pIndex) {
        if ((pIndex < mMiniIcons.size()) && (mBoostParticleSystem != null)) {
            mParticleEmitter.setCenter(mMiniIcons.get(pIndex).getX(), mMiniIcons.get(pIndex).getY());
            // Spawning runs for this 0.4 s delay, and then the listener turns it off. Each call
            // replaces the previous delay modifier.
            if (mParticleModifier != null) {
                // Unregistering stops an older delay from finishing partway through the new burst
                // and turning spawning off early.
                mBoostParticleSystem.unregisterEntityModifier(mParticleModifier);
            }
            final EntityModifier particleModifier = new DelayModifier(0.4f);
            mParticleModifier = particleModifier;
            particleModifier.addModifierListener(new StopParticleSpawnListener(this));
            mBoostParticleSystem.setParticlesSpawnEnabled(true);
            // Nothing in this class hides the system again; only spawning stops, so particles
            // already emitted live out their set lifetimes.
            mBoostParticleSystem.setVisible(true);
            mBoostParticleSystem.registerEntityModifier(particleModifier);
        }
    }

    /**
     * Passes each icon to the shared detach handler and empties the list, so the next build starts
     * at index 0.
     */
    private void clearPastVisionIcons() {
        final int size = mMiniIcons.size();
        for (int i = 0; i < size; i++) {
            mEntityDetachRunnablePoolUpdateHandler.detachEntity(mMiniIcons.get(i));
        }
        mMiniIcons.clear();
    }

    /**
     * Icons with an index below pCurrentLevel are drawn at full opacity and the rest at 0.4. For
     * example, level 2 with 4 icons gives icons 0 and 1 opaque and icons 2 and 3 faded.
     */
    public void updateVisionStatus(final int pCurrentLevel) {
        final int size = mMiniIcons.size();
        for (int i = 0; i < size; i++) {
            if (i < pCurrentLevel) {
                mMiniIcons.get(i).setAlpha(1.0f);
            }
            else {
                mMiniIcons.get(i).setAlpha(0.4f);
            }
        }
    }

    /**
     * Gives each new particle's sprite a fixed blend function as the particle is initialized.
     */
    static class BoostParticleBlendInitializer implements ParticleInitializer<ParticleSprite> {

        BoostParticleBlendInitializer(ScrambleVisionStatusEntity pTarget) {
            entity = pTarget;
        }

        @Override
        public void onInitializeParticle(Particle<ParticleSprite> pParticle) {
            pParticle.getSprite().setBlendFunction(770,
                    1);
        }

        private final ScrambleVisionStatusEntity entity;
    }

    static class StopParticleSpawnListener implements ModifierListener<ModifierTarget> {

        StopParticleSpawnListener(ScrambleVisionStatusEntity pTarget) {
            entity = pTarget;
        }

        @Override
        public void onModifierStarted(IModifier<ModifierTarget> iModifier,
                ModifierTarget modifierTarget) {
        }

        @Override
        public void onModifierFinished(IModifier<ModifierTarget> iModifier,
                ModifierTarget modifierTarget) {
            // Runs when the 0.4 s delay ends and stops new spawns, leaving the live particles to
            // finish.
            entity.mBoostParticleSystem.setParticlesSpawnEnabled(false);
        }

        private final ScrambleVisionStatusEntity entity;
    }
}

/*
 * A ParticleSystemBase of ParticleSprite particles that keeps the texture region and vertex buffer
 * object manager given at construction and exposes them through getters. The emitter, rate bounds
 * and particle maximum go to the base unchanged.
 */
package com.meldelix.scramble;

/**
 * A particle system whose particles are sprites of one texture region.
 */
public class SpriteParticleSystem extends ParticleSystemBase<ParticleSprite> {
    protected final TextureRegion mTextureRegion;
    protected final VertexBufferObjectManager mVertexBufferObjectManager;

    public SpriteParticleSystem(ParticleEmitter pParticleEmitter, float pRateMinimum, float pRateMaximum, int pParticlesMaximum,
                                TextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pParticleEmitter, pRateMinimum, pRateMaximum, pParticlesMaximum);
        mTextureRegion = pTextureRegion;
        mVertexBufferObjectManager = pVertexBufferObjectManager;
    }

    public TextureRegion getTextureRegion() { return mTextureRegion; }
    public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }
}

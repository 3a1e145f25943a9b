/*
 * Stores a texture region and a vertex buffer manager alongside the position and size held by
 * BaseEntity. The short constructor takes width and height from the region; the long one lets a
 * caller give any size, stretching the region.
 */
package com.meldelix.scramble;

/**
 * A sprite: an entity showing a texture region, sized from the region unless a size is given.
 */
public class ParticleSprite extends BaseEntity {
    protected final TextureRegion mTextureRegion;
    protected final VertexBufferObjectManager mVertexBufferObjectManager;

    public ParticleSprite(float pX, float pY, TextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        // The region must be non-null here, because its width and height are read before anything
        // else runs.
        this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion, pVertexBufferObjectManager);
    }

    public ParticleSprite(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion,
                          VertexBufferObjectManager pVertexBufferObjectManager) {
        // Position and size go to BaseEntity; this class keeps only the two references below,
        // exposed through its getters.
        super(pX, pY, pWidth, pHeight);
        mTextureRegion = pTextureRegion;
        mVertexBufferObjectManager = pVertexBufferObjectManager;
    }

    public TextureRegion getTextureRegion() {
        return mTextureRegion;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mVertexBufferObjectManager;
    }

    public void setFlippedHorizontal(boolean pFlippedHorizontal) {
    }

    public void setFlippedVertical(boolean pFlippedVertical) {
    }
}

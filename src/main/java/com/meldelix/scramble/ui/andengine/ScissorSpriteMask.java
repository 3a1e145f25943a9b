/*
 * Draws a sprite clipped to a rectangle through the OpenGL scissor test. The rectangle starts as
 * the full surface size given to the constructor. setScissorArea changes it, and
 * ScissorSpriteMaskBottomUpModifier calls that on each step to reveal the sprite.
 */
package com.meldelix.scramble.ui.andengine;

import android.opengl.GLES20;

import com.meldelix.scramble.Camera;
import com.meldelix.scramble.GLCanvas;
import com.meldelix.scramble.ParticleSprite;
import com.meldelix.scramble.TextureRegion;
import com.meldelix.scramble.VertexBufferObjectManager;

public class ScissorSpriteMask extends ParticleSprite {
    private final int mSurfaceViewHeight;
    private final int mSurfaceViewWidth;
    private int mScissorX;
    private int mScissorY;
    private int mScissorWidth;
    private int mScissorHeight;

    public ScissorSpriteMask(float pX, float pY, TextureRegion pTextureRegion, int surfaceViewWidth, int surfaceViewHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);

        mSurfaceViewWidth = surfaceViewWidth;
        mSurfaceViewHeight = surfaceViewHeight;
        initializeScissorArea();
    }

    private void initializeScissorArea() {
        mScissorX = 0;
        mScissorY = 0;
        mScissorWidth = mSurfaceViewWidth;
        mScissorHeight = mSurfaceViewHeight;
    }

    /**
     * Values go straight to glScissor, so they are window pixels with the origin at the
     * bottom-left corner; a zero width or height draws nothing.
     */
    public void setScissorArea(int x, int y, int width, int height) {
        mScissorX = x;
        mScissorY = y;
        mScissorWidth = width;
        mScissorHeight = height;
    }

    @Override
    protected void draw(GLCanvas pGLState, Camera pCamera) {
        pGLState.enableScissorTest();

        GLES20.glScissor(mScissorX, mScissorY, mScissorWidth, mScissorHeight);
        super.draw(pGLState, pCamera);

        // Disabled right after drawing so the clip does not apply to entities drawn later.
        pGLState.disableScissorTest();
    }

    public int getSurfaceViewWidth() {
        return mSurfaceViewWidth;
    }
}

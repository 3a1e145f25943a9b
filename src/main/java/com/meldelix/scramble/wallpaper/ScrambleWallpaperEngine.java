package com.meldelix.scramble.wallpaper;

import com.meldelix.scramble.ParticleSprite;
import com.meldelix.scramble.Scene;
import com.meldelix.scramble.VertexBufferObjectManager;

/**
 * The wallpaper's scene: the game board background, twice the camera wide, kept centred on the
 * camera's centre as the home screen pans.
 */
public class ScrambleWallpaperEngine extends Scene {
    private final ParticleSprite mBackground;
    private float mCenterX;

    public ScrambleWallpaperEngine(float width, float height, float centerX, WallpaperRenderer renderer,
                                   VertexBufferObjectManager vertexBufferObjectManager) {
        mBackground = new ParticleSprite(0, 0, width * 2, height, renderer.mBackgroundTextureRegion, vertexBufferObjectManager);
        attachChild(mBackground);
        updateCenter(centerX);
    }

    public void resize(float width, float height) {
        mBackground.setSize(width * 2, height);
        updateCenter(mCenterX);
    }

    public void updateCenter(float centerX) {
        mCenterX = centerX;
        mBackground.setX(centerX - mBackground.getWidth() * 0.5f);
    }
}

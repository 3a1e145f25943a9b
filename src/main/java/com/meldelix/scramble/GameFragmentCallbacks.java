package com.meldelix.scramble;

/**
 * What the render surface tells its game: the surface was created (first, or again after it was
 * lost) and its size changed.
 */
public interface GameFragmentCallbacks {
    void onSurfaceCreated(GLCanvas pGLCanvas);

    void onSurfaceChanged(GLCanvas pGLCanvas, int pWidth, int pHeight);
}

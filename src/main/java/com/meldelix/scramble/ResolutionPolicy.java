package com.meldelix.scramble;

/**
 * Sizes the scene to the surface: the camera keeps its width and takes the surface's aspect for
 * its height, so the scene fills the surface.
 */
public class ResolutionPolicy {

    public void onSurfaceSizeChanged(Camera pCamera, int pSurfaceWidth, int pSurfaceHeight) {
        if (pSurfaceWidth > 0 && pSurfaceHeight > 0) {
            pCamera.set(pCamera.getXMin(), pCamera.getYMin(), pCamera.getWidth(), pCamera.getWidth() * pSurfaceHeight / pSurfaceWidth);
        }
    }
}

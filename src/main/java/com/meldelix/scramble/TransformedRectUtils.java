package com.meldelix.scramble;

import android.graphics.Matrix;

/**
 * Point-in-rectangle tests for a rectangle given in an entity's local coordinates, the point in
 * scene coordinates.
 */
public final class TransformedRectUtils {
    private TransformedRectUtils() {
    }

    public static boolean contains(float pX, float pY, float pWidth, float pHeight, Matrix pLocalToSceneTransformation,
                                   float pSceneX, float pSceneY) {
        Matrix sceneToLocal = new Matrix();
        if (!pLocalToSceneTransformation.invert(sceneToLocal)) {
            return false;
        }
        float[] point = {pSceneX, pSceneY};
        sceneToLocal.mapPoints(point);
        return RectUtils.contains(pX, pY, pX + pWidth, pY + pHeight, point[0], point[1]);
    }
}

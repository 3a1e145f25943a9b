package com.meldelix.scramble;

/**
 * Point-in-rectangle tests.
 */
public final class RectUtils {
    private RectUtils() {
    }

    /** True when (pX, pY) lies in the rectangle from (pLeft, pTop) to (pRight, pBottom). */
    public static boolean contains(float pLeft, float pTop, float pRight, float pBottom, float pX, float pY) {
        return pX >= pLeft && pX <= pRight && pY >= pTop && pY <= pBottom;
    }
}

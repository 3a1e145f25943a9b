package com.meldelix.scramble.ui;

/**
 * One step of AnimationUtils.animateSeries: the scale, horizontal offset (pixels) and alpha the
 * view reaches, and how long it takes to get there.
 */
public class AnimationUtils$AnimationPoint {
    public final float mScale;
    public final int mTranslateX;
    public final float mAlpha;
    public final long mDuration;

    public AnimationUtils$AnimationPoint(float scale, int translateX, float alpha, long duration) {
        mScale = scale;
        mTranslateX = translateX;
        mAlpha = alpha;
        mDuration = duration;
    }
}

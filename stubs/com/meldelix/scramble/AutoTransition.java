// Stands in for the support library's transition core (the back-port's default transition: fade views in and out, move the others).
package com.meldelix.scramble;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

class AutoTransition extends FadeAnimator {
    private static final String BOUNDS = "auto:bounds";

    @Override
    public void captureStartValues(CapturedViewValues values) {
        super.captureStartValues(values);
        captureBounds(values);
    }

    @Override
    public void captureEndValues(CapturedViewValues values) {
        super.captureEndValues(values);
        captureBounds(values);
    }

    private static void captureBounds(CapturedViewValues values) {
        View view = values.view;
        values.values.put(BOUNDS, new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()));
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, CapturedViewValues startValues, CapturedViewValues endValues) {
        Animator fade = super.createAnimator(sceneRoot, startValues, endValues);
        // Bounds animate only where the fade gives no animator, and the animators are not ordered;
        // the support library's AutoTransition plays fade-out, then the bounds change, then
        // fade-in, one after another.
        if (fade != null || startValues == null || endValues == null) {
            return fade;
        }
        Rect from = (Rect) startValues.values.get(BOUNDS);
        Rect to = (Rect) endValues.values.get(BOUNDS);
        if (from.equals(to)) {
            return null;
        }
        return ObjectAnimator.ofPropertyValuesHolder(endValues.view,
                PropertyValuesHolder.ofInt("left", from.left, to.left),
                PropertyValuesHolder.ofInt("top", from.top, to.top),
                PropertyValuesHolder.ofInt("right", from.right, to.right),
                PropertyValuesHolder.ofInt("bottom", from.bottom, to.bottom));
    }
}

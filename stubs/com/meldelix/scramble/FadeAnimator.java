// Stands in for the support library's transition core (the back-port's Fade: fades views in and out as they appear or go).
package com.meldelix.scramble;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

class FadeAnimator extends BackportTransition {
    private static final String VISIBILITY = "fade:visibility";
    private static final String PARENT = "fade:parent";

    @Override
    public void captureStartValues(CapturedViewValues values) {
        captureVisibility(values);
    }

    @Override
    public void captureEndValues(CapturedViewValues values) {
        captureVisibility(values);
    }

    private static void captureVisibility(CapturedViewValues values) {
        values.values.put(VISIBILITY, values.view.getVisibility());
        values.values.put(PARENT, values.view.getParent());
    }

    private static boolean isShown(CapturedViewValues values) {
        return values != null && values.values.get(PARENT) != null
                && (Integer) values.values.get(VISIBILITY) == View.VISIBLE;
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, CapturedViewValues startValues, CapturedViewValues endValues) {
        boolean shownBefore = isShown(startValues);
        boolean shownAfter = isShown(endValues);
        if (shownBefore == shownAfter) {
            return null;
        }
        if (shownAfter) {
            View view = endValues.view;
            addListener(new FadeInTransitionListener(this, view));
            return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        }
        View view = startValues.view;
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        if (endValues != null && endValues.values.get(PARENT) != null) {
            // Still in the tree but hidden: kept visible while it fades, then given its new visibility.
            int visibility = (Integer) endValues.values.get(VISIBILITY);
            view.setVisibility(View.VISIBLE);
            fade.addListener(new FadeAnimatorListener(this, view, view, visibility, null, null));
        } else {
            // Removed from the tree: faded on the scene root's overlay, then taken off it.
            OverlayHelper.getOverlay(sceneRoot).add(view);
            fade.addListener(new FadeAnimatorListener(this, view, null, 0, view, sceneRoot));
        }
        return fade;
    }
}

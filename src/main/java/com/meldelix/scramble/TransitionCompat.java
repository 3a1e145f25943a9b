package com.meldelix.scramble;

import android.animation.Animator;
import android.os.Build;
import android.view.ViewGroup;

/**
 * Transition whose work is all delegated to an implementation picked once, by platform version, at
 * construction.
 */
public class TransitionCompat extends Notification2 {

    public TransitionCompat() {
        super(true);

        // Below API 19 (KitKat) the legacy implementation is used.
        if (Build.VERSION.SDK_INT < 19) {
            mImpl = new TransitionImplLegacy(this);
        } else {
            mImpl = new TransitionImplKitKat(this);
        }
    }

    @Override
    public void captureEndValues(TransitionValues2 transitionValues) {
        mImpl.captureEndValues(transitionValues);
    }

    @Override
    public void captureStartValues(TransitionValues2 transitionValues) {
        mImpl.captureStartValues(transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot,
                                        TransitionValues2 startValues,
                                        TransitionValues2 endValues) {
        return mImpl.createAnimator(sceneRoot, startValues, endValues);
    }

}

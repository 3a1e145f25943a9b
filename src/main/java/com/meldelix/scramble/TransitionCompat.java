/*
 * Transition that chooses its implementation by SDK level when it is built and passes all capture
 * and animator calls to it. Below SDK 19 it uses the legacy implementation, and from 19 (KitKat)
 * up it uses the KitKat one.
 */
package com.meldelix.scramble;

import android.animation.Animator;
import android.os.Build;
import android.view.ViewGroup;

public class TransitionCompat extends DelegatingTransition {

    public TransitionCompat() {
        super(true);

        // Example: on SDK 18 the legacy implementation is used; on SDK 19 or higher the KitKat one
        // is.
        if (Build.VERSION.SDK_INT < 19) {
            mImpl = new TransitionImplLegacy(this);
        } else {
            mImpl = new TransitionImplKitKat(this);
        }
    }

    @Override
    public void captureEndValues(CapturedViewValues transitionValues) {
        mImpl.captureEndValues(transitionValues);
    }

    @Override
    public void captureStartValues(CapturedViewValues transitionValues) {
        mImpl.captureStartValues(transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot,
                                        CapturedViewValues startValues,
                                        CapturedViewValues endValues) {
        // Returns whatever animator the chosen implementation creates, without changing it.
        return mImpl.createAnimator(sceneRoot, startValues, endValues);
    }

}

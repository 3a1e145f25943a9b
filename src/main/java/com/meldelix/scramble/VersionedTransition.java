/*
 * Transition that picks its implementation by platform level when constructed: TransitionImplApi19
 * on API 19 and above, TransitionImplBase below. The capture and animator methods forward directly
 * to that implementation.
 */
package com.meldelix.scramble;

import android.animation.Animator;
import android.os.Build;
import android.view.ViewGroup;

public class VersionedTransition extends DelegatingTransition {
    public VersionedTransition() {
        // -1 means no duration is passed on.
        this(-1);
    }
    
    public VersionedTransition(int duration) {
        super(true);
        if (Build.VERSION.SDK_INT >= 19) {
            // Any duration of zero or less, such as the -1 above, uses the implementation's
            // constructor without a duration.
            if (duration > 0) {
                mImpl = new TransitionImplApi19(this, duration);
            } else {
                mImpl = new TransitionImplApi19(this);
            }
        } else {
            if (duration > 0) {
                mImpl = new TransitionImplBase(this, duration);
            } else {
                mImpl = new TransitionImplBase(this);
            }
        }
    }
    
    @Override
    public void captureStartValues(CapturedViewValues values) {
        mImpl.captureStartValues(values);
    }
    
    @Override
    public void captureEndValues(CapturedViewValues values) {
        mImpl.captureEndValues(values);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, 
            CapturedViewValues startValues,
            CapturedViewValues endValues) {
        return mImpl.createAnimator(sceneRoot, startValues, endValues);
    }
}

// Stands in for the support library's transition core (VersionedTransition's implementation below API 19, on the back-port).
package com.meldelix.scramble;

class TransitionImplBase extends BackportTransitionImpl {
    TransitionImplBase(TransitionStrategy transition) {
        initialize(transition, new FadeAnimator());
    }

    TransitionImplBase(TransitionStrategy transition, int duration) {
        this(transition);
        setDuration(duration);
    }
}

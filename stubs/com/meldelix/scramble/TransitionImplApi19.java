// Stands in for the support library's transition core (VersionedTransition's implementation from API 19, on the platform).
package com.meldelix.scramble;

class TransitionImplApi19 extends PlatformTransitionWrapper {
    TransitionImplApi19(TransitionStrategy transition) {
        initialize(transition, new android.transition.Fade());
    }

    TransitionImplApi19(TransitionStrategy transition, int duration) {
        this(transition);
        setDuration(duration);
    }
}

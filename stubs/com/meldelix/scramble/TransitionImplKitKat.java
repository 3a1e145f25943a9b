// Stands in for the support library's transition core (TransitionCompat's implementation from API 19, on the platform).
package com.meldelix.scramble;

class TransitionImplKitKat extends PlatformTransitionWrapper {
    TransitionImplKitKat(TransitionStrategy transition) {
        initialize(transition, new android.transition.AutoTransition());
    }
}

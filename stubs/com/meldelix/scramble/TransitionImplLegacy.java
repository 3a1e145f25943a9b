// Stands in for the support library's transition core (TransitionCompat's implementation below API 19, on the back-port).
package com.meldelix.scramble;

class TransitionImplLegacy extends BackportTransitionImpl {
    TransitionImplLegacy(TransitionStrategy transition) {
        initialize(transition, new AutoTransition());
    }
}

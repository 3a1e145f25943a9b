// Stands in for the support library's transition core (the back-port's transition listener).
package com.meldelix.scramble;

interface LifecycleCallbacks {
    default void onTransitionStart(Transition3 transition) {
    }

    default void onTransitionEnd(Transition3 transition) {
    }

    default void onTransitionCancel(Transition3 transition) {
    }

    default void onTransitionPause(Transition3 transition) {
    }

    default void onTransitionResume(Transition3 transition) {
    }
}

// Stands in for the support library's transition core (the back-port's transition listener).
package com.meldelix.scramble;

interface LifecycleCallbacks {
    default void onTransitionStart(BackportTransition transition) {
    }

    default void onTransitionEnd(BackportTransition transition) {
    }

    default void onTransitionCancel(BackportTransition transition) {
    }

    default void onTransitionPause(BackportTransition transition) {
    }

    default void onTransitionResume(BackportTransition transition) {
    }
}

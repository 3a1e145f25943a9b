// Stands in for the support library's transition core (the back-port's transition listener adapter).
package com.meldelix.scramble;

abstract class TransitionListenerAdapter implements LifecycleCallbacks {
}

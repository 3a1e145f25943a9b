/*
 * Adapts a platform Transition.TransitionListener into the app's own TransitionListener callbacks.
 * Each of the five platform events is forwarded, in registration order, to every registered
 * listener. owner.impl is passed in place of the platform Transition, which is ignored. Listeners
 * are kept in an ArrayList, so adding one twice calls it twice, and remove drops only its first
 * occurrence.
 */
package com.meldelix.scramble;

import android.transition.Transition;

import java.util.ArrayList;

class TransitionListenerList implements Transition.TransitionListener {
    private final ArrayList<TransitionListener> listeners;
    final PlatformTransitionWrapper owner;

    TransitionListenerList(PlatformTransitionWrapper owner) {
        this.owner = owner;
        this.listeners = new ArrayList<TransitionListener>();
    }

    void addListener(TransitionListener listener) {
        this.listeners.add(listener);
    }

    void removeListener(TransitionListener listener) {
        this.listeners.remove(listener);
    }

    boolean hasNoListeners() {
        return this.listeners.isEmpty();
    }

    public void onTransitionStart(Transition transition) {
        // A listener must not add or remove listeners from inside a callback, because the for-each
        // iterator over the ArrayList would then throw ConcurrentModificationException.
        for (TransitionListener listener : this.listeners) {
            listener.onTransitionStart(this.owner.impl);
        }
    }

    public void onTransitionEnd(Transition transition) {
        for (TransitionListener listener : this.listeners) {
            listener.onTransitionEnd(this.owner.impl);
        }
    }

    public void onTransitionCancel(Transition transition) {
        for (TransitionListener listener : this.listeners) {
            listener.onTransitionCancel(this.owner.impl);
        }
    }

    public void onTransitionPause(Transition transition) {
        for (TransitionListener listener : this.listeners) {
            listener.onTransitionPause(this.owner.impl);
        }
    }

    public void onTransitionResume(Transition transition) {
        for (TransitionListener listener : this.listeners) {
            listener.onTransitionResume(this.owner.impl);
        }
    }
}

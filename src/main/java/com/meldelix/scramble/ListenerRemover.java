/*
 * Listener that removes an ended transition from the list held in the shared map under
 * key.sceneRoot.
 */
package com.meldelix.scramble;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;

class ListenerRemover extends TransitionListenerAdapter {

    final SceneTransitionListener key;
    final ArrayMap listeners;

    /**
     * onTransitionEnd requires listeners to hold an ArrayList under key.sceneRoot.
     */
    ListenerRemover(SceneTransitionListener key, ArrayMap listeners) {
        this.key = key;
        this.listeners = listeners;
    }

    /**
     * Removes the first equal entry only, and a transition not in the list leaves it unchanged.
     */
    @Override
    public void onTransitionEnd(BackportTransition descendantTransition) {
        ((ArrayList) listeners.get(key.sceneRoot)).remove(descendantTransition);
    }
}

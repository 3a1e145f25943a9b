package com.meldelix.scramble;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;

class ListenerRemover extends TransitionListenerBase {

    final SceneTransitionListener key;
    final ArrayMap listeners;

    /**
     * onListenerRemoved requires listeners to hold an ArrayList under key.sceneRoot.
     */
    ListenerRemover(SceneTransitionListener key, ArrayMap listeners) {
        this.key = key;
        this.listeners = listeners;
    }

    @Override
    public void onListenerRemoved(SceneTransition descendantTransition) {
        ((ArrayList) listeners.get(key.sceneRoot)).remove(descendantTransition);
    }
}

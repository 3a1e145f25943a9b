/*
 * Starts a BackportTransition on a scene root just before the root draws, or ends it if the root
 * leaves the window first. Both callbacks first unregister this listener and remove the root from
 * TransitionManager.pendingSceneRoots, so only the first callback to fire does its work. onPreDraw
 * records the transition in the running-transitions map for the root, captures values, resumes the
 * transitions already running there and then plays the new one.
 */
package com.meldelix.scramble;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Iterator;

class SceneTransitionListener implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
    BackportTransition transition;
    ViewGroup sceneRoot;

    SceneTransitionListener(BackportTransition transition, ViewGroup sceneRoot) {
        this.transition = transition;
        this.sceneRoot = sceneRoot;
    }

    private void removeListeners() {
        this.sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
        this.sceneRoot.removeOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        removeListeners();
        TransitionManager.pendingSceneRoots.remove(this.sceneRoot);
        ArrayList<BackportTransition> runningTransitions = TransitionManager.getRunningTransitions().get(this.sceneRoot);
        // Transitions still running on the detached root are resumed before this transition is
        // ended.
        if (runningTransitions != null && runningTransitions.size() > 0) {
            Iterator<BackportTransition> iterator = runningTransitions.iterator();
            while (iterator.hasNext()) {
                BackportTransition runningTransition = iterator.next();
                runningTransition.resume(this.sceneRoot);
            }
        }
        this.transition.end(true);
    }

    @Override
    public boolean onPreDraw() {
        removeListeners();
        TransitionManager.pendingSceneRoots.remove(this.sceneRoot);
        ArrayMap<ViewGroup, ArrayList<BackportTransition>> runningTransitions = TransitionManager.getRunningTransitions();
        ArrayList<BackportTransition> currentTransitions = runningTransitions.get(this.sceneRoot);
        ArrayList<BackportTransition> previousRunningTransitions = null;
        if (currentTransitions == null) {
            // A root with no entry gets a new list, stored in the map so that later lookups share
            // it.
            currentTransitions = new ArrayList<>();
            runningTransitions.put(this.sceneRoot, currentTransitions);
        } else if (currentTransitions.size() > 0) {
            // The list is copied before the new transition is added, so the resume loop below
            // covers only the earlier transitions.
            previousRunningTransitions = new ArrayList<>(currentTransitions);
        }
        currentTransitions.add(this.transition);
        this.transition.addListener(new ListenerRemover(this, runningTransitions));
        this.transition.captureValues(this.sceneRoot, false);
        if (previousRunningTransitions != null) {
            Iterator iterator = previousRunningTransitions.iterator();
            while (iterator.hasNext()) {
                BackportTransition runningTransition = (BackportTransition) iterator.next();
                runningTransition.resume(this.sceneRoot);
            }
        }
        this.transition.play(this.sceneRoot);
        // Returning true lets the pending frame draw.
        return true;
    }
}

/*
 * Records which scene is current for a view by storing it in the view's tag under
 * transition_current_scene. A scene's end action runs only while that scene is still the one
 * tagged on its parent ViewGroup. runEndAction does nothing for a scene that was never set on a
 * ViewGroup, or that another scene has since replaced.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.paid.R;

import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;

@TargetApi(14)
final class TransitionScene {
    private ViewGroup parent;
    Runnable endAction;

    static void setCurrentScene(View view, TransitionScene scene) {
        if (scene != null && view instanceof ViewGroup) {
            scene.parent = (ViewGroup) view;
        }
        view.setTag(R.id.transition_current_scene, scene);
    }

    static TransitionScene getCurrentScene(View view) {
        return (TransitionScene) view.getTag(R.id.transition_current_scene);
    }

    public void runEndAction() {
        // The identity check skips the end action once a newer scene, or null, has been tagged on
        // the parent.
        if (parent != null && getCurrentScene(parent) == this) {
            if (endAction != null) {
                endAction.run();
            }
        }
    }	
}

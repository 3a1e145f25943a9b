/*
 * Starts delayed transitions on a laid-out scene root. beginDelayedTransition copies the given or
 * default transition and pauses the transitions already running on that root, using a per-thread
 * map of running transitions. It then clears the root's current scene and attaches a
 * SceneTransitionListener to the root's attach and pre-draw events. pendingSceneRoots is static
 * and shared by all threads, and a root can't start a second delayed transition while it is in
 * that list.
 */
package com.meldelix.scramble;

import android.annotation.TargetApi;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

@TargetApi(14)
class TransitionManager
{

    private static final String EMPTY_STRINGS[] = new String[0];
    private static String TAG = "TransitionManager";
    private static BackportTransition DEFAULT_TRANSITION = new AutoTransition();
    /**
     * Holds a WeakReference to each thread's map, so the map can be garbage-collected;
     * getRunningTransitions then creates it again, empty.
     */
    private static ThreadLocal runningTransitions = new ThreadLocal();
    static ArrayList pendingSceneRoots = new ArrayList();

    static ArrayMap<ViewGroup, ArrayList<BackportTransition>> getRunningTransitions()
    {
        WeakReference weakreference = (WeakReference)runningTransitions.get();
        // A missing or collected map is replaced by a new empty one, and the map is registered for
        // this thread before it is returned.
        if(weakreference == null || weakreference.get() == null)
        {
            ArrayMap arraymap = new ArrayMap();
            weakreference = new WeakReference(arraymap);
            runningTransitions.set(weakreference);
        }
        return (ArrayMap)weakreference.get();
    }

    private static void addAttachListeners(ViewGroup viewgroup, BackportTransition transition)
    {
        if (transition == null || viewgroup == null)
            return;
        // One listener handles both attach state changes and the pre-draw pass for this root. Null
        // arguments register nothing.
        SceneTransitionListener scenetransitionlistener = new SceneTransitionListener(transition, viewgroup);
        viewgroup.addOnAttachStateChangeListener(scenetransitionlistener);
        viewgroup.getViewTreeObserver().addOnPreDrawListener(scenetransitionlistener);
    }

    /**
     * Pauses every transition already running on this root, then calls captureValues(root, true)
     * on the new one. Finally runs the current scene's end action.
     */
    private static void endTransitions(ViewGroup viewgroup, BackportTransition transition)
    {
        ArrayList arraylist = (ArrayList)getRunningTransitions().get(viewgroup);
        if(arraylist != null && arraylist.size() > 0)
        {
            for(Iterator iterator1 = arraylist.iterator(); iterator1.hasNext(); ((BackportTransition)iterator1.next()).pause(viewgroup));
        }
        if(transition != null)
            transition.captureValues(viewgroup, true);
        TransitionScene transitionscene = TransitionScene.getCurrentScene(viewgroup);
        if(transitionscene != null)
            transitionscene.runEndAction();
    }

    public static void beginDelayedTransition(ViewGroup viewgroup, BackportTransition transition)
    {
        // Ignored while a transition for this root is already pending or the root is not laid out yet
        if(!pendingSceneRoots.contains(viewgroup) && ViewCompat.isLaidOut(viewgroup))
        {
            pendingSceneRoots.add(viewgroup);
            BackportTransition transition1 = transition;
            if(transition1 == null)
                transition1 = DEFAULT_TRANSITION;
            // A copy is used, so neither the caller's instance nor the shared DEFAULT_TRANSITION
            // is the one that captures values and gets the listener.
            BackportTransition transition2 = transition1.copy();
            endTransitions(viewgroup, transition2);
            // Cleared only after endTransitions has looked up the old scene and run its end
            // action.
            TransitionScene.setCurrentScene(viewgroup, null);
            addAttachListeners(viewgroup, transition2);
        }
    }

}

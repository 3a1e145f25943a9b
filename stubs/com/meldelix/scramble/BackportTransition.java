// Stands in for the support library's transition core (the back-port's Transition: value capture, play, pause/resume).
package com.meldelix.scramble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Consumer;

abstract class BackportTransition implements Cloneable {
    private long duration = -1;
    private long startDelay = -1;
    private TimeInterpolator interpolator;
    private ArrayList<Integer> targetIds = new ArrayList<>();
    private ArrayList<View> targets = new ArrayList<>();
    /** Excluded ids (Integer), views and types (Class). */
    private ArrayList<Object> excluded = new ArrayList<>();
    private ArrayList<Object> excludedChildren = new ArrayList<>();
    private ArrayList<LifecycleCallbacks> listeners = new ArrayList<>();
    private LinkedHashMap<View, CapturedViewValues> startValues = new LinkedHashMap<>();
    private LinkedHashMap<View, CapturedViewValues> endValues = new LinkedHashMap<>();
    private ArrayList<Animator> running = new ArrayList<>();

    public abstract void captureStartValues(CapturedViewValues values);

    public abstract void captureEndValues(CapturedViewValues values);

    public abstract Animator createAnimator(ViewGroup sceneRoot, CapturedViewValues startValues, CapturedViewValues endValues);

    public BackportTransition addListener(LifecycleCallbacks listener) {
        listeners.add(listener);
        return this;
    }

    public BackportTransition removeListener(LifecycleCallbacks listener) {
        listeners.remove(listener);
        return this;
    }

    public BackportTransition addTarget(View target) {
        targets.add(target);
        return this;
    }

    public BackportTransition addTarget(int targetId) {
        if (targetId > 0) {
            targetIds.add(targetId);
        }
        return this;
    }

    public BackportTransition removeTarget(View target) {
        targets.remove(target);
        return this;
    }

    public BackportTransition removeTarget(int targetId) {
        targetIds.remove(Integer.valueOf(targetId));
        return this;
    }

    public BackportTransition excludeTarget(View target, boolean exclude) {
        return exclude(excluded, target, exclude);
    }

    public BackportTransition excludeTarget(int targetId, boolean exclude) {
        return exclude(excluded, targetId, exclude);
    }

    public BackportTransition excludeTarget(Class type, boolean exclude) {
        return exclude(excluded, type, exclude);
    }

    public BackportTransition excludeChildren(View target, boolean exclude) {
        return exclude(excludedChildren, target, exclude);
    }

    public BackportTransition excludeChildren(int targetId, boolean exclude) {
        return exclude(excludedChildren, targetId, exclude);
    }

    public BackportTransition excludeChildren(Class type, boolean exclude) {
        return exclude(excludedChildren, type, exclude);
    }

    private BackportTransition exclude(ArrayList<Object> list, Object key, boolean exclude) {
        list.remove(key);
        if (exclude) {
            list.add(key);
        }
        return this;
    }

    private static boolean matches(ArrayList<Object> list, View view) {
        for (Object key : list) {
            if (key == view || (key instanceof Integer && view.getId() != View.NO_ID && (Integer) key == view.getId())
                    || (key instanceof Class && ((Class) key).isInstance(view))) {
                return true;
            }
        }
        return false;
    }

    public long getDuration() {
        return duration;
    }

    public BackportTransition setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public BackportTransition setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public BackportTransition setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public String getName() {
        return getClass().getName();
    }

    public String[] getTransitionProperties() {
        return null;
    }

    public List<Integer> getTargetIds() {
        return targetIds;
    }

    public List<View> getTargets() {
        return targets;
    }

    public CapturedViewValues getTransitionValues(View view, boolean start) {
        return (start ? startValues : endValues).get(view);
    }

    /** Captures the start or end values of the targets, or of every view under sceneRoot when none is set. */
    void captureValues(ViewGroup sceneRoot, boolean start) {
        end(start);
        if (targetIds.isEmpty() && targets.isEmpty()) {
            captureHierarchy(sceneRoot, start);
            return;
        }
        for (int id : targetIds) {
            View view = sceneRoot.findViewById(id);
            if (view != null) {
                capture(view, start);
            }
        }
        for (View view : targets) {
            capture(view, start);
        }
    }

    private void captureHierarchy(View view, boolean start) {
        if (matches(excluded, view)) {
            return;
        }
        capture(view, start);
        if (view instanceof ViewGroup && !matches(excludedChildren, view)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                captureHierarchy(group.getChildAt(i), start);
            }
        }
    }

    private void capture(View view, boolean start) {
        CapturedViewValues values = new CapturedViewValues();
        values.view = view;
        if (start) {
            captureStartValues(values);
        } else {
            captureEndValues(values);
        }
        (start ? startValues : endValues).put(view, values);
    }

    /** Drops the captured start (or end) values, so nothing is played from them. */
    void end(boolean start) {
        (start ? startValues : endValues).clear();
    }

    /** Creates an animator for each view captured at start or end and runs them. */
    void play(ViewGroup sceneRoot) {
        // Start and end values pair up only when they belong to the same view object. The platform
        // Transition also matches views by transition name, item id and view id, so a view
        // replaced by another with the same id is paired there but not here.
        ArrayList<View> views = new ArrayList<>(startValues.keySet());
        for (View view : endValues.keySet()) {
            if (!startValues.containsKey(view)) {
                views.add(view);
            }
        }
        ArrayList<Animator> animators = new ArrayList<>();
        for (View view : views) {
            // createAnimator is called for every captured view, even when its start and end values
            // are equal. The platform Transition first asks isTransitionRequired and skips views
            // whose values did not change.
            Animator animator = createAnimator(sceneRoot, startValues.get(view), endValues.get(view));
            if (animator != null) {
                animators.add(animator);
            }
        }
        notifyListeners(listener -> listener.onTransitionStart(this));
        if (animators.isEmpty()) {
            notifyListeners(listener -> listener.onTransitionEnd(this));
            return;
        }
        running.addAll(animators);
        for (Animator animator : animators) {
            if (duration >= 0) {
                animator.setDuration(duration);
            }
            if (startDelay >= 0) {
                animator.setStartDelay(startDelay + animator.getStartDelay());
            }
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (running.remove(animation) && running.isEmpty()) {
                        notifyListeners(listener -> listener.onTransitionEnd(BackportTransition.this));
                    }
                }
            });
            animator.start();
        }
    }

    void pause(ViewGroup sceneRoot) {
        for (Animator animator : new ArrayList<>(running)) {
            animator.pause();
        }
        notifyListeners(listener -> listener.onTransitionPause(this));
    }

    void resume(ViewGroup sceneRoot) {
        for (Animator animator : new ArrayList<>(running)) {
            animator.resume();
        }
        notifyListeners(listener -> listener.onTransitionResume(this));
    }

    private void notifyListeners(Consumer<LifecycleCallbacks> event) {
        for (LifecycleCallbacks listener : new ArrayList<>(listeners)) {
            event.accept(listener);
        }
    }

    /** A copy with the same settings, targets and listeners but no captured values or running animators. */
    BackportTransition copy() {
        try {
            BackportTransition copy = (BackportTransition) super.clone();
            copy.targetIds = new ArrayList<>(targetIds);
            copy.targets = new ArrayList<>(targets);
            copy.excluded = new ArrayList<>(excluded);
            copy.excludedChildren = new ArrayList<>(excludedChildren);
            copy.listeners = new ArrayList<>(listeners);
            copy.startValues = new LinkedHashMap<>();
            copy.endValues = new LinkedHashMap<>();
            copy.running = new ArrayList<>();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

package com.meldelix.scramble;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A TransitionImpl that forwards each call to a BackportTransition. All listeners share one
 * LifecycleDispatcher. initialize must run before any other method, because impl stays null until then.
 */
@TargetApi(14)
class BackportTransitionImpl extends TransitionImpl {
   /**
    * Holds the strategy passed to initialize.
    */
   TransitionStrategy strategy;
   private LifecycleDispatcher dispatcher;
   BackportTransition impl;

   /**
    * A null transition gets a new TransitionWrapper built on the strategy. Any other object must
    * be a BackportTransition, or the cast throws.
    */
   public void initialize(TransitionStrategy strategy, Object transition) {
      this.strategy = strategy;
      if(transition == null) {
         this.impl = new TransitionWrapper(strategy);
      } else {
         this.impl = (BackportTransition)transition;
      }

   }

   /**
    * impl sees only the single dispatcher, however many listeners are added.
    */
   public TransitionImpl addListener(TransitionListener listener) {
      // the dispatcher is registered lazily with the first listener
      if(this.dispatcher == null) {
         this.dispatcher = new LifecycleDispatcher(this);
         this.impl.addListener(this.dispatcher);
      }

      this.dispatcher.addListener(listener);
      return this;
   }

   /**
    * When the last listener is removed, the dispatcher is detached and dropped, so the next
    * addListener registers a new one. Removing a listener before any has been added does nothing.
    */
   public TransitionImpl removeListener(TransitionListener listener) {
      if(this.dispatcher != null) {
         this.dispatcher.removeListener(listener);
         if(this.dispatcher.isEmpty()) {
            this.impl.removeListener(this.dispatcher);
            this.dispatcher = null;
         }
      }

      return this;
   }

   public TransitionImpl addTarget(View view) {
      this.impl.addTarget(view);
      return this;
   }

   public TransitionImpl removeTargetId(int targetId) {
      this.impl.removeTarget(targetId);
      return this;
   }

   public void captureStartValues(CapturedViewValues values) {
      this.impl.captureStartValues(values);
   }

   public void captureEndValues(CapturedViewValues values) {
      this.impl.captureEndValues(values);
   }

   /**
    * The view group passed in is the one that gets forwarded.
    */
   public Animator createAnimator(ViewGroup sceneRoot, CapturedViewValues startValues, CapturedViewValues endValues) {
      return this.impl.createAnimator(sceneRoot, startValues, endValues);
   }

   public TransitionImpl excludeTarget(View view, boolean exclude) {
      this.impl.excludeTarget(view, exclude);
      return this;
   }

   public TransitionImpl excludeTarget(int targetId, boolean exclude) {
      this.impl.excludeTarget(targetId, exclude);
      return this;
   }

   public TransitionImpl excludeTarget(Class type, boolean exclude) {
      this.impl.excludeTarget(type, exclude);
      return this;
   }

   public TransitionImpl excludeChildren(View view, boolean exclude) {
      this.impl.excludeChildren(view, exclude);
      return this;
   }

   public TransitionImpl excludeChildren(int targetId, boolean exclude) {
      this.impl.excludeChildren(targetId, exclude);
      return this;
   }

   public TransitionImpl excludeChildren(Class type, boolean exclude) {
      this.impl.excludeChildren(type, exclude);
      return this;
   }

   public long getDuration() {
      return this.impl.getDuration();
   }

   public TransitionImpl setDuration(long duration) {
      this.impl.setDuration(duration);
      return this;
   }

   public TimeInterpolator getInterpolator() {
      return this.impl.getInterpolator();
   }

   public TransitionImpl setInterpolator(TimeInterpolator interpolator) {
      this.impl.setInterpolator(interpolator);
      return this;
   }

   public String getName() {
      return this.impl.getName();
   }

   public long getStartDelay() {
      return this.impl.getStartDelay();
   }

   public TransitionImpl setStartDelay(long startDelay) {
      this.impl.setStartDelay(startDelay);
      return this;
   }

   public List<Integer> getTargetIds() {
      return this.impl.getTargetIds();
   }

   public List<View> getTargets() {
      return this.impl.getTargets();
   }

   public String[] getTransitionProperties() {
      return this.impl.getTransitionProperties();
   }

   /**
    * Forwards to impl's getTransitionValues with the same view and start flag.
    */
   public CapturedViewValues getTransitionValues(View view, boolean start) {
      return this.impl.getTransitionValues(view, start);
   }

   public TransitionImpl removeTarget(View view) {
      this.impl.removeTarget(view);
      return this;
   }

   public TransitionImpl addTargetId(int targetId) {
      this.impl.addTarget(targetId);
      return this;
   }

   public String toString() {
      return this.impl.toString();
   }
}

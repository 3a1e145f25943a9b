/*
 * Fans transition lifecycle events out to the TransitionListeners held for one
 * BackportTransitionImpl. Listeners join and leave through addListener and removeListener, and
 * isEmpty reports when none remain.
 */
package com.meldelix.scramble;

import java.util.ArrayList;

/**
 * Sends each lifecycle call to every registered listener, passing host.strategy. The transition
 * argument is not used.
 */
class LifecycleDispatcher implements LifecycleCallbacks {
  final BackportTransitionImpl host;
  LifecycleDispatcher(BackportTransitionImpl host) {
    this.host = host;
    // The list is created in the constructor, so it is never null.
    this.listeners = new ArrayList<TransitionListener>();
  }
  private final ArrayList<TransitionListener> listeners;
  public void addListener(TransitionListener listener) {
    // Duplicates are allowed, so a listener added twice is called twice for each event.
    listeners.add(listener);
  }
  public void removeListener(TransitionListener listener) {
    // ArrayList.remove drops only the first equal entry, so a listener added twice is still called
    // once after a single removal.
    listeners.remove(listener);
  }
  public boolean isEmpty() {
    return listeners.isEmpty();
  }
  @Override
  public void onTransitionStart(BackportTransition transition) {
    for (TransitionListener listener : listeners) {
      // A listener must not add or remove listeners from inside a callback, because changing the
      // ArrayList during this for-each loop throws ConcurrentModificationException. host.strategy
      // is read on every event, so listeners see its value at dispatch time.
      listener.onTransitionStart(host.strategy);
    }
  }
  @Override
  public void onTransitionEnd(BackportTransition transition) {
    for (TransitionListener listener : listeners) {
      listener.onTransitionEnd(host.strategy);
    }
  }
  @Override
  public void onTransitionResume(BackportTransition transition) {
    for (TransitionListener listener : listeners) {
      listener.onTransitionResume(host.strategy);
    }
  }
  @Override
  public void onTransitionCancel(BackportTransition transition) {
    for (TransitionListener listener : listeners) {
      listener.onTransitionCancel(host.strategy);
    }
  }
}

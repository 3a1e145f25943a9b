/*
 * Callback contract for the lifecycle of a transition: start, end, pause, resume and cancel. It is
 * typed to the strategy kind, so each callback receives the strategy whose state changed.
 */
package com.meldelix.scramble;

interface TransitionListener
<TransitionT extends TransitionStrategy> {
    void onTransitionStart(TransitionT strategy);
    void onTransitionEnd(TransitionT strategy);
    void onTransitionPause(TransitionT strategy);
    void onTransitionResume(TransitionT strategy);
    void onTransitionCancel(TransitionT strategy);
}

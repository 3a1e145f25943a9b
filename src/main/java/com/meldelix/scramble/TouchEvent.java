/*
 * Wraps a touch's scene position, action and pointer id together with the Android MotionEvent it
 * came from. The action codes are MotionEvent's own, so the isAction checks compare with them
 * directly.
 */
package com.meldelix.scramble;

import android.view.MotionEvent;

/**
 * A touch on the scene, in scene coordinates.
 */
public class TouchEvent {
    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
    public static final int ACTION_UP = MotionEvent.ACTION_UP;
    public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
    public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;
    public static final int ACTION_OUTSIDE = MotionEvent.ACTION_OUTSIDE;

    private float mX;
    private float mY;
    private final int mAction;
    private final int mPointerId;
    private final MotionEvent mMotionEvent;

    public TouchEvent(float pX, float pY, int pAction, int pPointerId, MotionEvent pMotionEvent) {
        mX = pX;
        mY = pY;
        // The action is stored as given, and the isAction methods compare it exactly.
        mAction = pAction;
        mPointerId = pPointerId;
        mMotionEvent = pMotionEvent;
    }

    /**
     * Allocates a new event on every call; nothing is pooled.
     */
    public static TouchEvent obtain(float pX, float pY, int pAction, int pPointerId, MotionEvent pMotionEvent) {
        return new TouchEvent(pX, pY, pAction, pPointerId, pMotionEvent);
    }

    public float getX() { return mX; }
    public float getY() { return mY; }
    /**
     * Changes only the position; the action, pointer and MotionEvent stay as they were built.
     */
    public void set(float pX, float pY) { mX = pX; mY = pY; }
    public int getAction() { return mAction; }
    public int getPointerId() { return mPointerId; }
    public MotionEvent getMotionEvent() { return mMotionEvent; }
    public boolean isActionDown() { return mAction == ACTION_DOWN; }
    public boolean isActionUp() { return mAction == ACTION_UP; }
    public boolean isActionMove() { return mAction == ACTION_MOVE; }
    public boolean isActionCancel() { return mAction == ACTION_CANCEL; }
    public boolean isActionOutside() { return mAction == ACTION_OUTSIDE; }
}

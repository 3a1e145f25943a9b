/*
 * Routes updates and touches through a scene tree. Each update steps the background (when one is
 * set and enabled), then the base entity update, then any child scene. A touch goes to the child
 * scene first. If the child does not consume it, a bound area may take it; otherwise the
 * registered areas are searched until one contains the point and accepts. Binding remembers the
 * area that accepted a down, so later events reach it even outside its bounds.
 */
package com.meldelix.scramble;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of an entity tree the engine steps: it holds the background and the touch areas, and
 * hands each touch to the topmost area containing it (or, with binding on, to the area that took
 * the touch down).
 */
public class Scene extends BaseEntity {
    private final List<TouchArea> mTouchAreas = new ArrayList<TouchArea>();
    private Background mBackground = new Background();
    private boolean mBackgroundEnabled = true;
    /**
     * When on, the area that accepts a down also gets the following up, cancel or outside event.
     */
    private boolean mTouchAreaBindingOnActionDownEnabled;
    private boolean mTouchAreaBindingOnActionMoveEnabled;
    /**
     * Back to front tries the last registered area first, so areas registered later win overlaps.
     */
    private boolean mOnAreaTouchTraversalBackToFront = true;
    /**
     * Only an accepted down with down-binding on sets this, so move-binding has an effect only
     * when down-binding is on as well.
     */
    private TouchArea mBoundTouchArea;
    private Scene mChildScene;
    private Scene mParentScene;

    public Scene() {
        super(0, 0);
    }

    public Background getBackground() { return mBackground; }
    public void setBackground(Background pBackground) { mBackground = pBackground; }
    public boolean isBackgroundEnabled() { return mBackgroundEnabled; }
    public void setBackgroundEnabled(boolean pEnabled) { mBackgroundEnabled = pEnabled; }

    public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) { mTouchAreaBindingOnActionDownEnabled = pEnabled; }
    public void setTouchAreaBindingOnActionMoveEnabled(boolean pEnabled) { mTouchAreaBindingOnActionMoveEnabled = pEnabled; }
    public void setOnAreaTouchTraversalBackToFront() { mOnAreaTouchTraversalBackToFront = true; }
    public void setOnAreaTouchTraversalFrontToBack() { mOnAreaTouchTraversalBackToFront = false; }

    public void registerTouchArea(TouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }
    public boolean unregisterTouchArea(TouchArea pTouchArea) { return mTouchAreas.remove(pTouchArea); }
    public void clearTouchAreas() { mTouchAreas.clear(); }
    public List<TouchArea> getTouchAreas() { return mTouchAreas; }

    public Scene getChildScene() { return mChildScene; }
    public boolean hasChildScene() { return mChildScene != null; }

    public void setChildScene(Scene pChildScene) {
        // Links the child back to this scene so the child's back() can detach itself.
        pChildScene.mParentScene = this;
        mChildScene = pChildScene;
    }

    public void clearChildScene() { mChildScene = null; }

    /**
     * Closes two levels: this scene's own child and, through the parent link, this scene's place
     * in its parent.
     */
    public void back() {
        clearChildScene();
        if (mParentScene != null) {
            mParentScene.clearChildScene();
            mParentScene = null;
        }
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        if (mBackground != null && mBackgroundEnabled) {
            mBackground.onUpdate(pSecondsElapsed);
        }
        super.onManagedUpdate(pSecondsElapsed);
        if (mChildScene != null) {
            mChildScene.onUpdate(pSecondsElapsed);
        }
    }

    /** Returns true when a touch area (of the child scene first) handled the touch. */
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        if (mChildScene != null && mChildScene.onSceneTouchEvent(pSceneTouchEvent)) {
            return true;
        }
        // Moves are bound only with move-binding on, and up, cancel and outside only with
        // down-binding on; a down always goes through the area search.
        boolean binding = (pSceneTouchEvent.isActionMove() && mTouchAreaBindingOnActionMoveEnabled)
                || ((pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()
                        || pSceneTouchEvent.isActionOutside()) && mTouchAreaBindingOnActionDownEnabled);
        if (binding && mBoundTouchArea != null) {
            TouchArea area = mBoundTouchArea;
            // A move keeps the binding for the next event, and the ending event releases it.
            if (!pSceneTouchEvent.isActionMove()) {
                mBoundTouchArea = null;
            }
            return dispatch(area, pSceneTouchEvent);
        }
        // Iterating over a copy lets a handler register or unregister areas during dispatch.
        List<TouchArea> areas = new ArrayList<TouchArea>(mTouchAreas);
        int count = areas.size();
        for (int i = 0; i < count; i++) {
            // With three areas and back-to-front order, the indexes tried are 2, 1, 0.
            TouchArea area = areas.get(mOnAreaTouchTraversalBackToFront ? count - 1 - i : i);
            // An area that contains the point but returns false lets the search continue with the
            // next area.
            if (area.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) && dispatch(area, pSceneTouchEvent)) {
                if (pSceneTouchEvent.isActionDown() && mTouchAreaBindingOnActionDownEnabled) {
                    mBoundTouchArea = area;
                }
                return true;
            }
        }
        return false;
    }

    private static boolean dispatch(TouchArea pArea, TouchEvent pSceneTouchEvent) {
        float[] local = pArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
        return pArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
    }
}

/*
 * Implements a scene-graph node on which the engine runs per-frame logic. Position, size, scale,
 * rotation and colour are plain fields, while children, modifiers and update handlers live in
 * lists created on first use, so an entity that never gets one holds null and the counts report 0.
 * Attaching sets the child's parent link, which detachSelf and the transform methods walk upward.
 * onUpdate drives a frame through onManagedUpdate, which runs update handlers, then modifiers,
 * then children, each over a copy of its list. Transforms are built as new Android Matrix objects
 * on every call.
 */
package com.meldelix.scramble;

import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The scene tree's node: holds its transform, colour, children (kept in z-order) and the
 * modifiers and update handlers that the engine steps on every frame.
 */
public class BaseEntity implements ModifierTarget {
    /**
     * The comparator sorts by ascending z-index. Collections.sort is stable, so children with
     * equal z-index keep their list order.
     */
    private static final Comparator<ModifierTarget> Z_INDEX_COMPARATOR = new Comparator<ModifierTarget>() {
        @Override
        public int compare(ModifierTarget pLeft, ModifierTarget pRight) {
            return pLeft.getZIndex() - pRight.getZIndex();
        }
    };

    protected float mX;
    protected float mY;
    protected float mWidth;
    protected float mHeight;
    protected float mScaleX = 1;
    protected float mScaleY = 1;
    protected float mScaleCenterX;
    protected float mScaleCenterY;
    protected float mRotation;
    protected float mRotationCenterX;
    protected float mRotationCenterY;
    protected final RgbaColor mColor = new RgbaColor(1, 1, 1, 1);
    protected boolean mVisible = true;
    protected boolean mIgnoreUpdate;
    protected int mZIndex;
    /**
     * An entity has the tag -1 until setTag is called, and getChildByTag matches -1 like any other
     * value.
     */
    protected int mTag = -1;
    protected Object mUserData;
    protected ModifierTarget mParent;
    protected List<ModifierTarget> mChildren;
    protected List<EntityModifier> mEntityModifiers;
    protected List<UpdateHandler> mUpdateHandlers;

    public BaseEntity() {
        this(0, 0);
    }

    public BaseEntity(float pX, float pY) {
        this(pX, pY, 0, 0);
    }

    public BaseEntity(float pX, float pY, float pWidth, float pHeight) {
        mX = pX;
        mY = pY;
        mWidth = pWidth;
        mHeight = pHeight;
        // Both centres start at the middle of the given size, so 100 x 40 gives (50, 20). setSize,
        // setWidth and setHeight do not move them, so the centres must be set again after a
        // resize.
        mScaleCenterX = mRotationCenterX = pWidth / 2;
        mScaleCenterY = mRotationCenterY = pHeight / 2;
    }

    @Override public float getX() { return mX; }
    @Override public float getY() { return mY; }
    @Override public void setX(float pX) { mX = pX; }
    @Override public void setY(float pY) { mY = pY; }
    @Override public void setPosition(float pX, float pY) { mX = pX; mY = pY; }

    public void setPosition(ModifierTarget pOther) {
        setPosition(pOther.getX(), pOther.getY());
    }

    @Override public float getWidth() { return mWidth; }
    @Override public float getHeight() { return mHeight; }

    public void setWidth(float pWidth) { mWidth = pWidth; }
    public void setHeight(float pHeight) { mHeight = pHeight; }

    public void setSize(float pWidth, float pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    /**
     * The scaled size multiplies by scale only. Rotation does not enter, so for a rotated entity
     * this is not its bounding box.
     */
    @Override public float getWidthScaled() { return getWidth() * mScaleX; }
    @Override public float getHeightScaled() { return getHeight() * mScaleY; }
    @Override public float getScaleX() { return mScaleX; }
    @Override public float getScaleY() { return mScaleY; }
    @Override public void setScale(float pScale) { mScaleX = mScaleY = pScale; }
    @Override public void setScale(float pScaleX, float pScaleY) { mScaleX = pScaleX; mScaleY = pScaleY; }
    public void setScaleX(float pScaleX) { mScaleX = pScaleX; }
    public void setScaleY(float pScaleY) { mScaleY = pScaleY; }
    public boolean isScaled() { return mScaleX != 1 || mScaleY != 1; }
    @Override public void setScaleCenter(float pX, float pY) { mScaleCenterX = pX; mScaleCenterY = pY; }
    public void setScaleCenterX(float pX) { mScaleCenterX = pX; }
    public void setScaleCenterY(float pY) { mScaleCenterY = pY; }
    @Override public float getRotation() { return mRotation; }
    @Override public void setRotation(float pRotation) { mRotation = pRotation; }
    @Override public void setRotationCenter(float pX, float pY) { mRotationCenterX = pX; mRotationCenterY = pY; }
    public float getRotationCenterX() { return mRotationCenterX; }
    public float getRotationCenterY() { return mRotationCenterY; }

    @Override public float getRed() { return mColor.getRed(); }
    @Override public float getGreen() { return mColor.getGreen(); }
    @Override public float getBlue() { return mColor.getBlue(); }
    @Override public float getAlpha() { return mColor.getAlpha(); }
    @Override public void setAlpha(float pAlpha) { mColor.setAlpha(pAlpha); }
    @Override public RgbaColor getColor() { return mColor; }
    @Override public void setColor(RgbaColor pColor) { mColor.set(pColor); }
    @Override public void setColor(float pRed, float pGreen, float pBlue) { mColor.set(pRed, pGreen, pBlue); }
    @Override public void setColor(float pRed, float pGreen, float pBlue, float pAlpha) { mColor.set(pRed, pGreen, pBlue, pAlpha); }
    public void setRed(float pRed) { mColor.set(pRed, mColor.getGreen(), mColor.getBlue()); }
    public void setGreen(float pGreen) { mColor.set(mColor.getRed(), pGreen, mColor.getBlue()); }
    public void setBlue(float pBlue) { mColor.set(mColor.getRed(), mColor.getGreen(), pBlue); }

    @Override public boolean isVisible() { return mVisible; }
    @Override public void setVisible(boolean pVisible) { mVisible = pVisible; }
    @Override public int getZIndex() { return mZIndex; }
    @Override public void setZIndex(int pZIndex) { mZIndex = pZIndex; }
    @Override public int getTag() { return mTag; }
    @Override public void setTag(int pTag) { mTag = pTag; }
    @Override public Object getUserData() { return mUserData; }
    @Override public void setUserData(Object pUserData) { mUserData = pUserData; }
    @Override public ModifierTarget getParent() { return mParent; }
    @Override public void setParent(ModifierTarget pParent) { mParent = pParent; }
    @Override public boolean hasParent() { return mParent != null; }
    @Override public boolean isIgnoreUpdate() { return mIgnoreUpdate; }
    @Override public void setIgnoreUpdate(boolean pIgnoreUpdate) { mIgnoreUpdate = pIgnoreUpdate; }

    /** Culling only matters for drawing, which the engine does not do. */
    public void setCullingEnabled(boolean pCullingEnabled) {
    }

    public void setBlendFunction(int pSourceBlendFunction, int pDestinationBlendFunction) {
    }

    @Override public int getChildCount() { return mChildren == null ? 0 : mChildren.size(); }

    @Override
    public ModifierTarget getChildByIndex(int pIndex) {
        // When children exist, a bad index throws from List.get instead of returning null.
        return mChildren == null ? null : mChildren.get(pIndex);
    }

    @Override
    public ModifierTarget getChildByTag(int pTag) {
        // Returns the first child in list order that has this tag, so later matches are never
        // returned.
        for (int i = 0, n = getChildCount(); i < n; i++) {
            if (mChildren.get(i).getTag() == pTag) {
                return mChildren.get(i);
            }
        }
        return null;
    }

    public ModifierTarget getFirstChild() { return getChildCount() == 0 ? null : mChildren.get(0); }

    public ModifierTarget getLastChild() { return getChildCount() == 0 ? null : mChildren.get(mChildren.size() - 1); }

    @Override
    public void attachChild(ModifierTarget pEntity) {
        // An entity can have only one parent, so it must be detached before it is attached
        // elsewhere.
        if (pEntity.hasParent()) {
            throw new IllegalStateException("pEntity already has a parent: " + pEntity.getParent());
        }
        if (mChildren == null) {
            // The list is created on the first attach, and new children are added at the end of
            // it.
            mChildren = new ArrayList<ModifierTarget>(4);
        }
        mChildren.add(pEntity);
        pEntity.setParent(this);
        pEntity.onAttached();
    }

    @Override
    public boolean detachChild(ModifierTarget pEntity) {
        // Returns false without touching pEntity when it is not among the children. List.remove
        // matches by equals.
        if (mChildren == null || !mChildren.remove(pEntity)) {
            return false;
        }
        pEntity.setParent(null);
        pEntity.onDetached();
        return true;
    }

    @Override
    public boolean detachSelf() {
        // Returns false when there is no parent or when the parent does not list this entity.
        return mParent != null && mParent.detachChild(this);
    }

    @Override
    public void detachChildren() {
        while (getChildCount() > 0) {
            // Detaching from the end means each removal drops the last element without shifting
            // the rest. Every child gets setParent(null) and onDetached.
            detachChild(mChildren.get(mChildren.size() - 1));
        }
    }

    /** Children are kept sorted at once, so pImmediate changes nothing. */
    @Override
    public void sortChildren(boolean pImmediate) {
        sortChildren();
    }

    @Override
    public void sortChildren() {
        if (mChildren != null) {
            Collections.sort(mChildren, Z_INDEX_COMPARATOR);
        }
    }

    @Override
    public void onAttached() {
    }

    @Override
    public void onDetached() {
    }

    @Override
    public void registerEntityModifier(EntityModifier pEntityModifier) {
        if (mEntityModifiers == null) {
            mEntityModifiers = new ArrayList<EntityModifier>(4);
        }
        mEntityModifiers.add(pEntityModifier);
    }

    @Override
    public boolean unregisterEntityModifier(EntityModifier pEntityModifier) {
        // Only the first equal entry is removed, so a modifier registered twice stays registered
        // once.
        return mEntityModifiers != null && mEntityModifiers.remove(pEntityModifier);
    }

    @Override
    public void clearEntityModifiers() {
        if (mEntityModifiers != null) {
            mEntityModifiers.clear();
        }
    }

    public int getEntityModifierCount() {
        return mEntityModifiers == null ? 0 : mEntityModifiers.size();
    }

    @Override
    public void registerUpdateHandler(UpdateHandler pUpdateHandler) {
        if (mUpdateHandlers == null) {
            mUpdateHandlers = new ArrayList<UpdateHandler>(4);
        }
        mUpdateHandlers.add(pUpdateHandler);
    }

    @Override
    public boolean unregisterUpdateHandler(UpdateHandler pUpdateHandler) {
        return mUpdateHandlers != null && mUpdateHandlers.remove(pUpdateHandler);
    }

    @Override
    public void clearUpdateHandlers() {
        if (mUpdateHandlers != null) {
            mUpdateHandlers.clear();
        }
    }

    /** True when the scene point (in the parent's coordinates) lies inside this entity's bounds. */
    public boolean contains(float pX, float pY) {
        // Edges count as inside: for an entity 100 wide, local x values of 0 and 100 both pass.
        float[] local = convertSceneToLocalCoordinates(pX, pY);
        return local[0] >= 0 && local[1] >= 0 && local[0] <= getWidth() && local[1] <= getHeight();
    }

    /** This entity's transform to its parent: scale about the scale centre, rotation, then position. */
    public Matrix getLocalToParentTransformation() {
        Matrix matrix = new Matrix();
        // The matrix scales about the scale centre, then rotates about the rotation centre, then
        // translates. With scale 2 about (50, 20), no rotation and position (10, 10), local (0, 0)
        // maps to (-50, -20) and then to (-40, -10).
        matrix.setScale(getScaleX(), getScaleY(), mScaleCenterX, mScaleCenterY);
        matrix.postRotate(getRotation(), mRotationCenterX, mRotationCenterY);
        matrix.postTranslate(getX(), getY());
        return matrix;
    }

    public Matrix getParentToLocalTransformation() {
        Matrix matrix = new Matrix();
        // When the transform cannot be inverted, as at scale 0, invert returns false and leaves
        // matrix as the identity it was created as.
        getLocalToParentTransformation().invert(matrix);
        return matrix;
    }

    public Matrix getLocalToSceneTransformation() {
        Matrix matrix = getLocalToParentTransformation();
        // The loop walks up to the root, appending each ancestor's transform after the ones below
        // it, so the innermost transform is applied first.
        for (ModifierTarget e = getParent(); e != null; e = e.getParent()) {
            if (e instanceof BaseEntity) {
                matrix.postConcat(((BaseEntity) e).getLocalToParentTransformation());
            } else {
                // An ancestor that is not a BaseEntity adds only its scale about the origin and
                // its position. Its rotation is not applied.
                matrix.postScale(e.getScaleX(), e.getScaleY());
                matrix.postTranslate(e.getX(), e.getY());
            }
        }
        return matrix;
    }

    @Override
    public float[] convertLocalToSceneCoordinates(float pX, float pY) {
        float[] point = {pX, pY};
        getLocalToSceneTransformation().mapPoints(point);
        return point;
    }

    @Override
    public float[] convertSceneToLocalCoordinates(float pX, float pY) {
        Matrix sceneToLocal = new Matrix();
        // A transform that cannot be inverted leaves sceneToLocal as the identity, so the point
        // comes back unchanged.
        getLocalToSceneTransformation().invert(sceneToLocal);
        float[] point = {pX, pY};
        sceneToLocal.mapPoints(point);
        return point;
    }

    public float[] getSceneCenterCoordinates() {
        return convertLocalToSceneCoordinates(getWidth() / 2, getHeight() / 2);
    }

    /**
     * One frame: runs the update handlers and modifiers (dropping the finished ones that unregister
     * themselves), then the children's frames.
     */
    @Override
    public final void onUpdate(float pSecondsElapsed) {
        if (!mIgnoreUpdate) {
            // When mIgnoreUpdate is set, the whole frame is skipped, children included.
            onManagedUpdate(pSecondsElapsed);
        }
    }

    protected void onManagedUpdate(float pSecondsElapsed) {
        if (mUpdateHandlers != null) {
            // Iterating over copies lets a handler, modifier or child register, unregister or
            // detach during the frame. An entry removed mid-frame still runs this frame, and an
            // entry added mid-frame first runs on the next frame.
            for (UpdateHandler handler : new ArrayList<UpdateHandler>(mUpdateHandlers)) {
                handler.onUpdate(pSecondsElapsed);
            }
        }
        if (mEntityModifiers != null) {
            for (EntityModifier modifier : new ArrayList<EntityModifier>(mEntityModifiers)) {
                modifier.onUpdate(pSecondsElapsed, this);
                // A finished modifier stays registered unless it asks for auto-unregister. Removal
                // acts on the live list, not on the copy.
                if (modifier.isFinished() && modifier.isAutoUnregisterWhenFinished() && mEntityModifiers != null) {
                    mEntityModifiers.remove(modifier);
                }
            }
        }
        if (mChildren != null) {
            // Children are stepped after this entity's own handlers and modifiers, so they see
            // this frame's changes to the parent.
            for (ModifierTarget child : new ArrayList<ModifierTarget>(mChildren)) {
                child.onUpdate(pSecondsElapsed);
            }
        }
    }

    /** Drawing is the renderer's; the engine draws nothing, so nothing calls this. */
    protected void draw(GLCanvas pGLState, Camera pCamera) {
    }

    /**
     * Restores visibility, the update flag, scale, rotation and colour, and drops the modifiers.
     * Position, size, centres, z-index, tag, children and update handlers are left as they are.
     */
    public void reset() {
        mVisible = true;
        mIgnoreUpdate = false;
        mScaleX = mScaleY = 1;
        mRotation = 0;
        mColor.set(1, 1, 1, 1);
        clearEntityModifiers();
    }

    public void dispose() {
    }
}

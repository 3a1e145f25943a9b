/*
 * Declares the scene-tree node that modifiers and scene code act on. It covers position, size,
 * scale and rotation with their centres, colour and alpha, visibility, z-order, tag and user data,
 * parent and child links, and registries for entity modifiers and update handlers. MoveModifier
 * and MoveByModifier read and write it only through getX, getY and setPosition.
 */
package com.meldelix.scramble;

/**
 * A node of the scene tree that modifiers act on: position, size, scale, rotation, colour and
 * alpha, visibility, children and z-order.
 */
public interface ModifierTarget {
    float getX();

    float getY();

    void setX(float pX);

    void setY(float pY);

    /**
     * MoveModifier writes both coordinates through this one call on each update. MoveByModifier
     * adds its step to getX()/getY() and writes the sum back here. Relative moves therefore build
     * up only if getX and getY return what setPosition last stored.
     */
    void setPosition(float pX, float pY);

    float getWidth();

    float getHeight();

    float getWidthScaled();

    float getHeightScaled();

    float getScaleX();

    float getScaleY();

    void setScale(float pScale);

    void setScale(float pScaleX, float pScaleY);

    void setScaleCenter(float pScaleCenterX, float pScaleCenterY);

    float getRotation();

    void setRotation(float pRotation);

    void setRotationCenter(float pRotationCenterX, float pRotationCenterY);

    float getRed();

    float getGreen();

    float getBlue();

    float getAlpha();

    void setAlpha(float pAlpha);

    RgbaColor getColor();

    void setColor(RgbaColor pColor);

    void setColor(float pRed, float pGreen, float pBlue);

    void setColor(float pRed, float pGreen, float pBlue, float pAlpha);

    boolean isVisible();

    void setVisible(boolean pVisible);

    int getZIndex();

    void setZIndex(int pZIndex);

    int getTag();

    void setTag(int pTag);

    Object getUserData();

    void setUserData(Object pUserData);

    ModifierTarget getParent();

    void setParent(ModifierTarget pParent);

    boolean hasParent();

    int getChildCount();

    ModifierTarget getChildByIndex(int pIndex);

    ModifierTarget getChildByTag(int pTag);

    void attachChild(ModifierTarget pEntity);

    boolean detachChild(ModifierTarget pEntity);

    boolean detachSelf();

    void detachChildren();

    void sortChildren();

    void sortChildren(boolean pImmediate);

    /**
     * The modifier registry takes EntityModifier objects, while the listener side in
     * ModifierListener is typed on IModifier.IModifierListener.
     */
    void registerEntityModifier(EntityModifier pEntityModifier);

    boolean unregisterEntityModifier(EntityModifier pEntityModifier);

    void clearEntityModifiers();

    void registerUpdateHandler(UpdateHandler pUpdateHandler);

    boolean unregisterUpdateHandler(UpdateHandler pUpdateHandler);

    void clearUpdateHandlers();

    boolean isIgnoreUpdate();

    void setIgnoreUpdate(boolean pIgnoreUpdate);

    float[] convertLocalToSceneCoordinates(float pX, float pY);

    float[] convertSceneToLocalCoordinates(float pX, float pY);

    void onUpdate(float pSecondsElapsed);

    void onAttached();

    void onDetached();
}

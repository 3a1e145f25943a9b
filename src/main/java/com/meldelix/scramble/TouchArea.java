package com.meldelix.scramble;

/**
 * Something on the scene that receives the touches inside its bounds.
 */
public interface TouchArea {
    /** pX, pY in scene coordinates. */
    boolean contains(float pX, float pY);

    float[] convertSceneToLocalCoordinates(float pX, float pY);

    /** Returns true when the touch was handled, which stops it going to the areas below. */
    boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
}

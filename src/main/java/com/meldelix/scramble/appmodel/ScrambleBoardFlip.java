/*
 * Lists the four mirror states of the board, each stored as a pair of horizontal and vertical flip
 * flags. nextFlip picks, with equal chance, one of the two states that differ from the current one
 * in exactly one axis. Repeated calls therefore never return the current state or its opposite in
 * both axes.
 */
package com.meldelix.scramble.appmodel;

import java.util.Random;

public enum ScrambleBoardFlip {
    NONE(false, false),
    HORIZONTAL(true, false),
    VERTICAL(false, true),
    HORIZONTAL_VERTICAL(true, true);
    
    public final boolean mIsHorizontalFlip;
    public final boolean mIsVerticalFlip;

    private ScrambleBoardFlip(boolean isHorizontalFlip, boolean isVerticalFlip) {
        this.mIsHorizontalFlip = isHorizontalFlip;
        this.mIsVerticalFlip = isVerticalFlip;
    }

    /**
     * The default branch is reached only if a constant is added without a case here.
     */
    public ScrambleBoardFlip nextFlip() {
        int nextInt = new Random().nextInt(2);
        ScrambleBoardFlip flip;
        switch (this) {
            case NONE:
            case HORIZONTAL_VERTICAL:
                if (nextInt == 0) {
                    flip = HORIZONTAL;
                } else {
                    flip = VERTICAL;
                }
                return flip;
            case HORIZONTAL:
            case VERTICAL:
                if (nextInt == 0) {
                    flip = NONE;
                } else {
                    flip = HORIZONTAL_VERTICAL;
                }
                return flip;
            default:
                throw new UnsupportedOperationException("Someone has added a new enum constant without updating this method...");
        }
    }
}

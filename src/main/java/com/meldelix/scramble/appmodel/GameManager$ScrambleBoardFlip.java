package com.meldelix.scramble.appmodel;

import java.util.Random;

public enum GameManager$ScrambleBoardFlip {
    NONE(false, false),
    HORIZONTAL(true, false),
    VERTICAL(false, true),
    HORIZONTAL_VERTICAL(true, true);
    
    public final boolean mIsHorizontalFlip;
    public final boolean mIsVerticalFlip;

    private GameManager$ScrambleBoardFlip(boolean z, boolean z2) {
        this.mIsHorizontalFlip = z;
        this.mIsVerticalFlip = z2;
    }

    /**
     * Always toggles exactly one axis at random: NONE or both go to a single-axis flip, a
     * single-axis flip goes to NONE or both.
     */
    public GameManager$ScrambleBoardFlip nextFlip() {
        int nextInt = new Random().nextInt(2);
        GameManager$ScrambleBoardFlip gameManager$ScrambleBoardFlip;
        switch (this) {
            case NONE:
            case HORIZONTAL_VERTICAL:
                if (nextInt == 0) {
                    gameManager$ScrambleBoardFlip = HORIZONTAL;
                } else {
                    gameManager$ScrambleBoardFlip = VERTICAL;
                }
                return gameManager$ScrambleBoardFlip;
            case HORIZONTAL:
            case VERTICAL:
                if (nextInt == 0) {
                    gameManager$ScrambleBoardFlip = NONE;
                } else {
                    gameManager$ScrambleBoardFlip = HORIZONTAL_VERTICAL;
                }
                return gameManager$ScrambleBoardFlip;
            // A new constant must be added to this switch, or calling nextFlip on it throws.
            default:
                throw new UnsupportedOperationException("Someone has added a new enum constant without updating this method...");
        }
    }
}

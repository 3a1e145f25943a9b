/*
 * Fixed z-index for each kind of scene element.
 */
package com.meldelix.scramble.ui.game.sprites;

enum SceneZIndex {
    // Scene elements
    BACKGROUND (0), 
    PLAYABLE_BOARD_ENTITY(1), WORD_AREA(1), 
    BOARD (2),
    /**
     * Power-up entities share layer 1 with the board entity and word area, below BOARD at 2.
     */
    POWER_UP_ENTITY (1), 
    LIGHTNING (3), CONGRATS(3), PARTICLE(3);
    
    private final int mZIndex;
    
    SceneZIndex(final int argZIndex) {
        mZIndex = argZIndex;
    }
    
    public int getZIndex() {
        return mZIndex;
    }
}

package com.meldelix.scramble;

/**
 * What an engine game view reads from its data source to build and lay out its scene.
 */
public interface GameStateProvider extends GameDataSource {
    /** The board's size (tiles a side). */
    int getPlayerLevel();

    int getBoostSlotCount();

    boolean hasFreezeBoost();

    boolean hasHintBoost();
}

package com.meldelix.scramble;

/**
 * Told by CellAdapter when its rows were reloaded.
 */
public interface AdapterObserver {
    void onReloaded();
}

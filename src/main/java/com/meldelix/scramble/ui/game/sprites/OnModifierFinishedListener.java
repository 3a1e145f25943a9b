/*
 * Base class for modifier listeners that act only on completion, holding the scene that subclasses
 * use.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ModifierListener;

import org.andengine.util.modifier.IModifier;

abstract class OnModifierFinishedListener<T> implements ModifierListener<T> {

    final ScrambleScene scene;
    OnModifierFinishedListener(final ScrambleScene argScene) {
        this.scene = argScene;
    }

    /**
     * Start events need no action here.
     */
    @Override
    public void onModifierStarted(final IModifier<T> pModifier, final T pItem) {
    }
}

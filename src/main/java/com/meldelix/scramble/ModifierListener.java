package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

/**
 * Told when a modifier starts acting on its item and when it has finished.
 */
public interface ModifierListener<T> extends IModifier.IModifierListener<T> {
}

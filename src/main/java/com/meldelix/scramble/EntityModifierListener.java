package com.meldelix.scramble;

/**
 * A listener of an entity modifier.
 */
public interface EntityModifierListener extends ModifierListener<ModifierTarget> {
}

package com.meldelix.scramble;

/**
 * A listener of an entity modifier.
 */
public interface ModifierListener2 extends ModifierListener<ModifierTarget> {
}

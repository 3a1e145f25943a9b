package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

/**
 * A modifier of a scene entity.
 */
public interface EntityModifier extends IModifier<ModifierTarget> {
    @Override
    EntityModifier deepCopy();
}

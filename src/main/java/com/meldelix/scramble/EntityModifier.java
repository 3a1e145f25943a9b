package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

/**
 * A modifier of a scene entity: the engine steps it on every frame of the entity it is
 * registered with.
 */
public interface EntityModifier extends IModifier<ModifierTarget> {
    void reset();

    boolean isFinished();

    boolean isAutoUnregisterWhenFinished();

    void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished);

    EntityModifier deepCopy();

    float getSecondsElapsed();

    float getDuration();

    /** Steps the modifier; returns the seconds it used of pSecondsElapsed. */
    float onUpdate(float pSecondsElapsed, ModifierTarget pItem);

    void addModifierListener(IModifier.IModifierListener<ModifierTarget> pModifierListener);

    boolean removeModifierListener(IModifier.IModifierListener<ModifierTarget> pModifierListener);
}

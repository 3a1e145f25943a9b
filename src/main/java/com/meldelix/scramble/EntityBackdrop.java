package com.meldelix.scramble;

/**
 * A background made of an entity (and its children); ScrambleBackground steps it with the scene.
 */
public class EntityBackdrop extends Background {
    protected ModifierTarget mEntity;

    public EntityBackdrop(ModifierTarget pEntity) {
        mEntity = pEntity;
    }

    public ModifierTarget getEntity() { return mEntity; }
    public void setEntity(ModifierTarget pEntity) { mEntity = pEntity; }
}

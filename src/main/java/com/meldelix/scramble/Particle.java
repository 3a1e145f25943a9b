package com.meldelix.scramble;

/**
 * One particle of a particle system: its entity, how long it has lived and when it expires.
 */
public class Particle<T extends ModifierTarget> {
    private final T mEntity;
    private float mLifeTime;
    private float mExpireTime = -1;
    private boolean mExpired;

    public Particle(T pEntity) {
        mEntity = pEntity;
    }

    public T getEntity() { return mEntity; }
    public T getSprite() { return mEntity; }
    public float getLifeTime() { return mLifeTime; }
    public float getExpireTime() { return mExpireTime; }
    public void setExpireTime(float pExpireTime) { mExpireTime = pExpireTime; }
    public boolean isExpired() { return mExpired; }
    public void setExpired(boolean pExpired) { mExpired = pExpired; }

    /** Steps the entity; the particle expires once its expire time (if set) has passed. */
    public void onUpdate(float pSecondsElapsed) {
        if (!mExpired) {
            mLifeTime += pSecondsElapsed;
            mEntity.onUpdate(pSecondsElapsed);
            if (mExpireTime >= 0 && mLifeTime >= mExpireTime) {
                mExpired = true;
            }
        }
    }
}

// Stand-in for AndEngine IModifier (the game engine; not rebuilt).
package org.andengine.util.modifier;

public interface IModifier<T> {
    void reset();

    boolean isFinished();

    boolean isAutoUnregisterWhenFinished();

    void setAutoUnregisterWhenFinished(boolean pRemoveWhenFinished);

    IModifier<T> deepCopy();

    float getSecondsElapsed();

    float getDuration();

    float onUpdate(float pSecondsElapsed, T pItem);

    void addModifierListener(IModifierListener<T> pModifierListener);

    boolean removeModifierListener(IModifierListener<T> pModifierListener);

    interface IModifierListener<T> {
        void onModifierStarted(IModifier<T> pModifier, T pItem);

        void onModifierFinished(IModifier<T> pModifier, T pItem);
    }
}

// Stand-in for the AndEngine IModifier (game engine; not rebuilt).
package org.andengine.util.modifier;

public interface IModifier<T> {
    interface IModifierListener<T> {
        void onModifierStarted(IModifier<T> modifier, T item);

        void onModifierFinished(IModifier<T> modifier, T item);
    }
}

// Stands in for the support library's transition core (the per-version TransitionManager statics).
package com.meldelix.scramble;

import android.view.ViewGroup;

abstract class ViewGroupImpl {
    public abstract void applyBackground(ViewGroup sceneRoot, TransitionImpl transition);
}

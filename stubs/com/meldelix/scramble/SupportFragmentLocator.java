// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

import android.support.v4.app.Fragment;

import com.helpshift.support.fragments.SupportFragment;

/**
 * Finds the support screen that holds a support fragment.
 */
public final class SupportFragmentLocator {
    private SupportFragmentLocator() {
    }

    /** The nearest enclosing SupportFragment, or null when the fragment is not inside one. */
    public static SupportFragment locate(Fragment fragment) {
        for (Fragment parent = fragment.getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (parent instanceof SupportFragment) {
                return (SupportFragment) parent;
            }
        }
        return null;
    }
}

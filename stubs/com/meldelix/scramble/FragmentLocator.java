// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

import android.support.v4.app.Fragment;

import com.helpshift.campaigns.fragments.InboxFragment;

/**
 * Finds the inbox fragment that holds a campaigns fragment.
 */
public final class FragmentLocator {
    private FragmentLocator() {
    }

    /** The nearest enclosing InboxFragment, or null when the fragment is not inside one. */
    public static InboxFragment findInboxFragment(Fragment fragment) {
        for (Fragment parent = fragment.getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (parent instanceof InboxFragment) {
                return (InboxFragment) parent;
            }
        }
        return null;
    }
}

/*
 * Wraps a call to the fragment's unlock flash on one view so that it can be run later, for example
 * when posted.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.test.DebugFragment;

public class DebugViewRunnable implements Runnable {
    final DebugFragment fragment;
    final View view;

    public DebugViewRunnable(DebugFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        DebugFragment.runUnlockFlash(this.fragment, this.view);
    }
}

/*
 * Base for dialog fragments that report an integer id. Exceptions from the superclass during
 * activity creation are sent to Crashlytics instead of propagating, and a helper tells whether the
 * fragment is still attached and not being removed.
 */
package com.meldelix.scramble.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.crashlytics.android.Crashlytics;

public abstract class DialogIdDialogFragment extends DialogFragment {
    public abstract int getDialogId();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Exceptions from the superclass are reported instead of crashing the app
        try {
            super.onActivityCreated(savedInstanceState);
        }
        catch (Exception e) {
            // The report carries only the concrete subclass's simple name and the original
            // message.
            Crashlytics.logException(new Exception(this.getClass().getSimpleName()+" "+e.getMessage()));
        }
    }

    public boolean isFragmentLive() {
        return isAdded() && !isDetached() && !isRemoving();
    }
}

/*
 * Cancelable callback that can also receive a dialog's result bundle.
 */
package com.meldelix.scramble;

import android.os.Bundle;

public interface BundleCallback
    extends CancelableCallback
{

    public abstract void onBundleResult(Bundle bundle);
}

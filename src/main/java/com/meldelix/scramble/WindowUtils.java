/*
 * Reports whether an activity's window has the fullscreen layout flag set.
 */
package com.meldelix.scramble;

import android.app.Activity;
import android.view.WindowManager;

public class WindowUtils {

    public static Boolean isFullscreen(Activity activity) {
        // Masking leaves either the flag value or zero, so the comparison tests that bit alone,
        // whatever other flags are set.
        int fullscreenFlag = activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN;
        return (fullscreenFlag == WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}

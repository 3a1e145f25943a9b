package com.meldelix.scramble.ui.widget.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Patterns;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

public class WFUIUtils {

    /**
     * Null gives false, not an exception.
     */
    public static final boolean isValidEmail(final CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Checks to see if the SDK version is pre-honeycomb.
     *
     * @return True if the SDK its checking on is below Honeycomb (API level 11).
     */
    public static boolean isPreHoneycomb() {
        // API level 11 is Honeycomb.
        return Build.VERSION.SDK_INT < 11;
    }

    /**
     * Set the alpha of views on all API levels in a backwards-compatible way.
     *
     * The implementation of this is as follow:
     * - For Honeycomb+ use {@link View#setAlpha(float)}
     * - For pre-Honeycomb, if its a {@link ImageView}, use {@link ImageView#setAlpha(int)}.
     * - For other views start a one millisecond {@link AlphaAnimation} that keeps the given alpha
     *   after it ends.
     *
     * @param view The view to set the alpha of.
     * @param value The alpha value to set.
     */
    @SuppressLint("NewApi")
    public static void setAlphaCompat(View view, float value) {
        // SuppressLint is used because setAlpha(float) is reached only on API 11 and later.
        if (!isPreHoneycomb()) {
            view.setAlpha(value);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setAlpha((int)(255 * value));
        } else {
            // Equal start and end alpha jump straight to the value, and fillAfter keeps it.
            // Starting it replaces any animation already running on the view.
            AlphaAnimation animation = new AlphaAnimation(value, value);
            animation.setDuration(1);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }
}

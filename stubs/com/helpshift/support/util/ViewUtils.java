// Stand-in for the Helpshift support SDK view styling helper (tints a drawable with the theme's accent colour).
package com.helpshift.support.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static void styleDrawable(Context context, Drawable drawable) {
        TypedValue value = new TypedValue();
        if (drawable != null && context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
            drawable.setColorFilter(value.data, PorterDuff.Mode.SRC_IN);
        }
    }
}

/*
 * Builds a new Typeface from a file at the given path inside the app's assets on each call.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceLoader {

    public static Typeface loadTypeface(Context context, String assetPath) {
        return Typeface.createFromAsset(context.getAssets(), assetPath);
    }

}

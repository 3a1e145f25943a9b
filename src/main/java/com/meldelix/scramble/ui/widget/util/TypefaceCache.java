package com.meldelix.scramble.ui.widget.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {

    private static final String LOG_TAG = TypefaceCache.class.getSimpleName();

    /**
     * Keyed by asset path and never emptied, so each typeface is created once per process. Access
     * is guarded by the class lock of get.
     */
    private static final Map<String, Typeface> CACHE = new HashMap<>();


    /**
     * Gets the typeface from the assets folder. If it is in the {@link #CACHE} it uses it. If not
     * it creates and caches the new Typeface for reuse.
     * @param assetPath The asset reference for where to find the typeface.
     * @return The typeface if it was successfully created and cached. Null if an error occurred
     * or if the document did exist but had a corrupt typeface.
     */
    public static synchronized Typeface get(final Context context, final String assetPath) {
        Typeface typeface = null;
        // On any exception while loading, null is returned and nothing is cached, so the same path
        // is tried again on the next call.
        try {
            if (!CACHE.containsKey(assetPath)) {
                synchronized (CACHE) {
                    if (!CACHE.containsKey(assetPath)) {
                        Typeface t;
                        t = Typeface.createFromAsset(context.getAssets(), assetPath);
                        CACHE.put(assetPath, t);
                    }
                }
            }
            typeface = CACHE.get(assetPath);
        } catch (Exception e) {
        }
        return typeface;
    }
}

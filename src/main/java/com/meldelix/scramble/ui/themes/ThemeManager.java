/*
 * Resolves an optional themed background from the daily challenge theme configuration.
 * ScrambleAppConfig supplies a JSON string, which is parsed. A section object is looked up by
 * sectionKey, and a file name string is read from it by assetKey. That file name is fetched from
 * the shared image cache and wrapped in a BitmapDrawable, which skinViewWithThemeAssets applies to
 * a view. A failure at any step yields null (or false), so callers keep whatever background they
 * already have.
 */
package com.meldelix.scramble.ui.themes;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;

public class ThemeManager {

    @SuppressLint("NewApi")
    public static boolean skinViewWithThemeAssets(View view, String sectionKey, String assetKey) {
        boolean backgroundSet = false;

        Drawable themedBackground = getThemedDailyChallengeBackground(sectionKey, assetKey);
        if (themedBackground != null) {
            backgroundSet = true;
            // setBackground exists from API 16 on, so older devices use setBackgroundDrawable; the
            // lint annotation silences the new-API warning for this branch.
            if(Build.VERSION.SDK_INT >= 16){
                view.setBackground(themedBackground);
            }else{
                view.setBackgroundDrawable(themedBackground);
            }
        }
        return backgroundSet;
    }

    public static Drawable getThemedDailyChallengeBackground(String sectionKey, String assetKey) {
        BitmapDrawable themedBackground = null;
        
        // Any Throwable from the name lookup, cache access or drawable creation is swallowed, so
        // the caller sees only null.
        try {
            String themedFilename = getThemedDailyChallengeBackgroundFilename(sectionKey, assetKey);
            
            // A null file name skips the cache lookup entirely.
            Bitmap themedBackgroundBitmap = (themedFilename == null) ? null : Services.getImageCache().getOrNull(themedFilename);
            if (themedBackgroundBitmap != null) {
                // The application's Resources let the BitmapDrawable scale for the screen density.
                Resources r = ScrambleApplication.getInstance().getResources();
                themedBackground = new BitmapDrawable(r, themedBackgroundBitmap);
            }
        }
        catch (Throwable t) {
            // Return null
        }
        
        return themedBackground;
    }
    
    public static String getThemedDailyChallengeBackgroundFilename(String sectionKey, String assetKey) {
        String filename = null;
        
        // Both keys must be non-empty; otherwise the result is null without reading the
        // configuration.
        if (!TextUtils.isEmpty(sectionKey) && !TextUtils.isEmpty(assetKey)) {
            String dailyChallengeThemeJson = ScrambleAppConfig.getDailyChallengeTheme();
            if (!TextUtils.isEmpty(dailyChallengeThemeJson)) {

                JsonObject dailyChallengeTheme;
                try {
                    dailyChallengeTheme = JsonUtils.parseJsonObject(dailyChallengeThemeJson);
                }
                catch (Exception e) {
                    // Malformed JSON is treated the same as having no theme configured.
                    dailyChallengeTheme = null; // failed to parse
                }
                
                if (dailyChallengeTheme != null) {
                    JsonObject sectionJsonObject = JsonUtils.getJsonObject(dailyChallengeTheme, sectionKey);
                    if (sectionJsonObject != null) {
                        // A missing asset key yields the null default. For example, a theme
                        // {"home":{"top":"bg.png"}} with section "home" and asset "top" gives
                        // "bg.png".
                        filename = JsonUtils.getStringOr(sectionJsonObject, assetKey, null);
                    }
                }
            }
        }
        
        return filename;
    }
}

package com.meldelix.scramble;

import android.content.res.AssetManager;

/**
 * Makes fonts of font files in the assets, with their glyph texture, size and colour.
 */
public final class FontFactory {
    private FontFactory() {
    }

    public static SceneFont createFont(FontManager pFontManager, Texture pTexture, AssetManager pAssetManager, String pAssetPath,
                                       float pSize, boolean pAntiAlias, int pColor) {
        SceneFont font = new SceneFont(pSize, pColor);
        pFontManager.loadFont(font);
        return font;
    }
}

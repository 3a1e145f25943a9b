package com.meldelix.scramble;

import android.content.res.AssetManager;

/**
 * Makes fonts of font files in the assets, with their glyph texture, size and colour.
 */
public final class FontFactory {
    private FontFactory() {
    }

    public static Font2 createFont(FontManager pFontManager, Texture pTexture, AssetManager pAssetManager, String pAssetPath,
                                   float pSize, boolean pAntiAlias, int pColor) {
        Font2 font = new Font2(pSize, pColor);
        pFontManager.loadFont(font);
        return font;
    }
}

package com.meldelix.scramble;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the fonts the scene made, so they can be unloaded together.
 */
public class FontManager {
    private final List<Font2> mFonts = new ArrayList<Font2>();

    public void loadFont(Font2 pFont) {
        if (!mFonts.contains(pFont)) {
            mFonts.add(pFont);
            pFont.load();
        }
    }

    public void unloadFont(Font2 pFont) {
        pFont.unload();
        mFonts.remove(pFont);
    }

    public void clear() {
        for (Font2 font : mFonts) {
            font.unload();
        }
        mFonts.clear();
    }
}

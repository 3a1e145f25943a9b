package com.meldelix.scramble;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the fonts the scene made, so they can be unloaded together.
 */
public class FontManager {
    private final List<SceneFont> mFonts = new ArrayList<SceneFont>();

    public void loadFont(SceneFont pFont) {
        if (!mFonts.contains(pFont)) {
            mFonts.add(pFont);
            pFont.load();
        }
    }

    public void unloadFont(SceneFont pFont) {
        pFont.unload();
        mFonts.remove(pFont);
    }

    public void clear() {
        for (SceneFont font : mFonts) {
            font.unload();
        }
        mFonts.clear();
    }
}

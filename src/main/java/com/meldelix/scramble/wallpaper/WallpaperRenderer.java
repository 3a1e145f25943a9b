package com.meldelix.scramble.wallpaper;

import android.content.Context;

import com.meldelix.scramble.BitmapAtlas;
import com.meldelix.scramble.TextureManager;
import com.meldelix.scramble.TextureOptions;
import com.meldelix.scramble.TextureRegion;
import com.meldelix.scramble.TextureRegionFactory;
import com.meldelix.scramble.ui.game.sprites.BoardType;

import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;

/**
 * Loads what the wallpaper shows: the first round's game board background of the chosen board
 * type.
 */
public class WallpaperRenderer {
    final TextureRegion mBackgroundTextureRegion;

    public WallpaperRenderer(Context context, TextureManager textureManager) {
        // The round backgrounds are 720x1184 images placed at 0,0.
        BitmapAtlas atlas = new BitmapAtlas(textureManager, 720, 1184, BitmapTextureFormat.RGBA_8888, TextureOptions.STANDARD);
        atlas.load();
        mBackgroundTextureRegion = TextureRegionFactory.createFromAsset(atlas, context,
                BoardType.getCurrentType(context).getRoundBackgroundAssetPath(1), 0, 0);
    }
}

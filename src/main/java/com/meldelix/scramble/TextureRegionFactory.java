/*
 * Places bitmap sources on an atlas at the given texture coordinates and returns regions that
 * cover them, sized from each source. Asset paths get a shared static base path, set through
 * setAssetBasePath.
 */
package com.meldelix.scramble;

import android.content.Context;

/**
 * Makes texture regions of images placed on a bitmap atlas.
 */
public final class TextureRegionFactory {
    /**
     * Empty by default, so asset paths are used as given.
     */
    private static String sAssetBasePath = "";

    private TextureRegionFactory() {
    }

    /** pAssetBasePath is put before every asset path; it must end with '/' (or be empty). */
    public static void setAssetBasePath(String pAssetBasePath) {
        // For example, "gfx/" is accepted and "gfx" throws; after that, "a.png" is opened as
        // "gfx/a.png".
        if (pAssetBasePath.endsWith("/") || pAssetBasePath.length() == 0) {
            sAssetBasePath = pAssetBasePath;
        } else {
            throw new IllegalArgumentException("pAssetBasePath must end with '/' or be length zero.");
        }
    }

    public static TextureRegion createFromAsset(BitmapAtlas pAtlas, Context pContext, String pAssetPath, int pTextureX, int pTextureY) {
        return createFromSource(pAtlas, AssetBitmapSources.create(pContext.getAssets(), sAssetBasePath + pAssetPath), pTextureX, pTextureY);
    }

    public static TiledTextureRegion createTiledFromAsset(BitmapAtlas pAtlas, Context pContext, String pAssetPath,
                                                          int pTextureX, int pTextureY, int pTileColumns, int pTileRows) {
        BitmapSource source = AssetBitmapSources.create(pContext.getAssets(), sAssetBasePath + pAssetPath);
        pAtlas.addTextureAtlasSource(source, pTextureX, pTextureY);
        // The whole source is cut into the grid; for example, a 128x64 image with 4 columns and 2
        // rows gives eight 32x32 tiles.
        return TiledTextureRegion.create(pAtlas, pTextureX, pTextureY, source.getWidth(), source.getHeight(), pTileColumns, pTileRows);
    }

    public static TextureRegion createFromSource(BitmapAtlas pAtlas, BitmapSource pSource, int pTextureX, int pTextureY) {
        // The source goes onto the atlas at the same coordinates the returned region uses.
        pAtlas.addTextureAtlasSource(pSource, pTextureX, pTextureY);
        return new TextureRegion(pAtlas, pTextureX, pTextureY, pSource.getWidth(), pSource.getHeight());
    }
}

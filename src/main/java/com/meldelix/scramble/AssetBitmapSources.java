/*
 * Builds BitmapSource objects for asset images. create decodes only the image header once to
 * record the size, and each later onLoadBitmap call opens and decodes the asset in full with the
 * requested pixel config. Both paths go through decode, which turns an asset that cannot be opened
 * into null.
 */
package com.meldelix.scramble;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap sources of images in the app's assets. An image that cannot be read has size 0 x 0.
 */
public final class AssetBitmapSources {
    private AssetBitmapSources() {
    }

    public static BitmapSource create(final AssetManager pAssetManager, final String pAssetPath) {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This is a header-only decode: decodeStream returns null but fills outWidth and
        // outHeight, so no pixels are allocated here.
        bounds.inJustDecodeBounds = true;
        decode(pAssetManager, pAssetPath, bounds);
        // Clamping gives 0 both when the asset cannot be opened, since the fields keep their
        // default, and when BitmapFactory reports -1 for an unreadable header.
        final int width = Math.max(bounds.outWidth, 0);
        final int height = Math.max(bounds.outHeight, 0);
        return new BitmapSource() {
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }

            @Override
            public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = pBitmapConfig;
                // The asset is opened and decoded again on every call, and nothing is cached.
                return decode(pAssetManager, pAssetPath, options);
            }
        };
    }

    private static Bitmap decode(AssetManager pAssetManager, String pAssetPath, BitmapFactory.Options pOptions) {
        InputStream in = null;
        try {
            in = pAssetManager.open(pAssetPath);
            return BitmapFactory.decodeStream(in, null, pOptions);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}

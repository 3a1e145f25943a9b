/*
 * Builds BitmapSource objects over image files: the size is read once from the file header when
 * the source is made, and the full bitmap is decoded again from the file on each load.
 */
package com.meldelix.scramble;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Bitmap sources of image files. A file that cannot be read has size 0 x 0.
 */
public final class FileBitmapSources {
    private FileBitmapSources() {
    }

    public static BitmapSource create(final File pFile) {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decoding only fills outWidth and outHeight and allocates no
        // pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pFile.getAbsolutePath(), bounds);
        // A file that cannot be decoded leaves the bounds at -1, which the clamp turns into 0.
        final int width = Math.max(bounds.outWidth, 0);
        final int height = Math.max(bounds.outHeight, 0);
        return new BitmapSource() {
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }

            @Override
            public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = pBitmapConfig;
                return BitmapFactory.decodeFile(pFile.getAbsolutePath(), options);
            }
        };
    }
}

package com.meldelix.scramble;

import android.graphics.Bitmap;

/**
 * An image a texture region is made from (an asset or a file); its size is read when it is made.
 */
public interface BitmapSource {
    int getWidth();

    int getHeight();

    Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig);
}

/*
 * An LRU cache of bitmaps whose size accounting is in kilobytes, so the maxSize passed by
 * BitmapCache is a kilobyte budget.
 */
package com.meldelix.scramble;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

    final BitmapCache owner;

    BitmapLruCache( BitmapCache owner, int maxSize )
    {
        super(maxSize);
        this.owner = owner;
    }

    @SuppressLint("NewApi")
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return sizeInKb( key, bitmap );
    }

    /**
     * Return the size of a bitmap in KBytes.
     */
    @SuppressLint("NewApi")
    protected int sizeInKb( String key, Bitmap bitmap ) {
        // Newer versions use getByteCount; older ones use row bytes times height. For example, a
        // 400 x 300 ARGB_8888 bitmap is 1600 x 300 = 480000 bytes, or 468 KB after integer
        // division. A bitmap under 1 KB counts as 0.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ) {
            return bitmap.getByteCount( ) / 1024;
        }
        else {
            return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
        }
    }
}

/*
 * Keeps decoded bitmaps in a memory-bounded LRU cache keyed by asset file name, and loads misses
 * from local storage or the packaged assets. One process-wide instance is created lazily by
 * getInstance; peekInstance returns it without creating it. downloadAssets starts an AssetPatcher
 * on the asset directory under a remote root and sets loading. onPatchResult clears loading and
 * posts the result on the default EventBus. getCached never decodes, while getOrLoad decodes and
 * stores on a miss.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;

import com.meldelix.toybox.assets.PatcherResult;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Cache for bitmaps, both loaded from assets and downloaded remotely.
 */
public class BitmapCache implements PatchCallback {
    private static final String logTag = BitmapCache.class.getSimpleName( );

    /**
     * Null until the first getInstance call.
     */
    private static BitmapCache instance = null;

    /**
     * Always the application context taken from whatever context init received.
     */
    private Context appContext;

    private LruCache<String, Bitmap> memoryCache;

    private String rootPath;

    /**
     * Set by downloadAssets, cleared by onPatchResult and reported by isLoading.
     */
    private boolean loading = false;

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static BitmapCache getInstance(Context appContext) {
        if ( instance == null ) {
            instance = new BitmapCache( );
            instance.init( appContext );
        }
        return instance;
    }

    /*
     * Will return null if the instance has not yet been created.
     */
    public static BitmapCache peekInstance( ) {
        return instance;
    }

    private void init(Context appContext) {
        this.appContext = appContext.getApplicationContext( );

        // Use a sixteenth of the maximum heap, in kilobytes
        final int memClass =
                (int) ( Runtime.getRuntime( ).maxMemory( ) / 1024 ) / 16;

        // The max size and sizeOf both count kilobytes. For example, a 64 MB heap gives 65536 / 16
        // = 4096 KB of bitmaps before the least recently used entries are evicted.
        this.memoryCache = new BitmapLruCache(this, memClass);
    }

    public void downloadAssets(String rootAssetUrl, String assetTocName) {
        // rootPath keeps the root URL as given, without the appended asset directory.
        this.rootPath = rootAssetUrl;

        StringBuilder base = new StringBuilder( rootAssetUrl );
        // Ensures exactly one slash between the root and the directory. With '/' as
        // File.separatorChar, as on Android, both "r" and "r/" become "r/asset/".
        if ( !rootAssetUrl.endsWith( "/" ) )
            base.append( '/' );
        base.append( buildAssetDir( true ) );

        // The same URL is passed as both of the patcher's URL arguments, and this cache receives
        // the result as its callback.
        AssetPatcher patcher =
                new AssetPatcher( appContext, base.toString( ), base.toString( ), assetTocName );
        patcher.start( this );

        loading = true;
    }

    /**
     * Returns a Bitmap from the cache. NOTE: This method does not block.
     */
    public Bitmap getCached(String assetFile) {
        return memoryCache.get( assetFile );
    }

    /**
     * Deletes the file and removes its item from the LruCache
     */
    public Bitmap remove(String fileName) {
        // Deletion and eviction happen under the cache's lock. Any failure to delete the file is
        // swallowed, so the in-memory entry is still removed. Returns the evicted bitmap, or null
        // if none was cached.
        synchronized ( memoryCache ) {
            try {
                AndroidUtils.deleteFile(appContext, fileName);
            } catch (Exception e) { }
            Bitmap result = memoryCache.remove( fileName );
            return result;
        }
    }

    /**
     * Returns a Bitmap. If not in the cache, it is decoded from the assets. NOTE: This method
     * performs I/O and should never be called in the main thread.
     */
    public Bitmap getOrLoad(String assetFile) {
        // A hit returns at once. A miss decodes the asset and caches it only on success, so null
        // means the file could not be opened or decoded.
        Bitmap bitmap = memoryCache.get( assetFile );
        if ( bitmap != null )
            return bitmap;

        bitmap = decodeAsset( assetFile, null );

        return bitmap;
    }

    /**
     * Same as getOrLoad, but any Throwable, including an OutOfMemoryError while decoding, yields
     * null.
     */
    public Bitmap getOrNull(String assetFile) {
        Bitmap bm = null;

        try {
            bm = getOrLoad( assetFile );
        } catch ( Throwable e ) {
        }

        return bm;
    }

    /**
     * Local storage is tried first, so a file there overrides a packaged asset of the same name.
     * Returns null when neither source opens, and the caller must close a returned stream.
     */
    public InputStream openInputStream(String assetFile) {
        InputStream input = null;

        try {
            input = AndroidUtils.openInputStream(appContext, assetFile); // from file system
        } catch ( IOException e ) {
        }

        if ( input == null ) {
            try {
                input = appContext.getAssets( ).open( assetFile ); //from original compressed .apk
            } catch ( IOException e ) {
            }
        }

        return input;
    }

    @Override
    public void onPatchResult(PatcherResult patchResult) {
        // Cleared before posting, so subscribers that call isLoading see false.
        loading = false;
        EventBus.getDefault().post(new PatcherResultHolder(patchResult));
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * A null stream yields a null bitmap instead of a decode call.
     */
    private static Bitmap decodeStream(InputStream is, BitmapFactory.Options opts) {
        Bitmap bm = null;
        if ( is != null ) {
            bm = BitmapFactory.decodeStream( is, null, opts );
        }
        return bm;
    }

    /**
     * Caches only successful decodes, and closes the stream in finally even if decoding throws.
     */
    private Bitmap decodeAsset(String assetFile, BitmapFactory.Options opts)
    {
        InputStream is = null;

        Bitmap bm = null;
        try {
            is = openInputStream( assetFile );
            bm = decodeStream( is, opts );
            if ( bm != null ) {
                memoryCache.put( assetFile, bm );
            }
        } finally {
            if ( is != null ) {
                try {
                    is.close( );
                } catch ( Throwable t ) {
                }
            }
        }
        return bm;
    }

    /**
     * With noDensity the result is "asset" plus the separator, e.g. "asset/". Otherwise a size
     * qualifier and a density qualifier are added only for the listed values. For example, a large
     * hdpi screen gives "asset-large-hdpi/", while a normal size or an unlisted density adds
     * nothing.
     */
    private String buildAssetDir(boolean noDensity) {
        StringBuilder sb = new StringBuilder( );
        sb.append( "asset" );

        String result;
        if ( noDensity ) {
            sb.append( File.separatorChar );
            result = sb.toString( );
        }
        else {
            final int dpi = AndroidUtils.getDensityDpi(appContext);
            switch(AndroidUtils.getScreenLayout(appContext) & Configuration.SCREENLAYOUT_SIZE_MASK) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    sb.append("-small"); break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    sb.append("-large"); break;
                case 0x00000004: // 4 == SCREENLAYOUT_SIZE_XLARGE
                    sb.append("-xlarge"); break;
            }
            switch ( dpi ) {
                case DisplayMetrics.DENSITY_LOW:
                    sb.append( "-ldpi" );
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    sb.append( "-mdpi" );
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    sb.append( "-hdpi" );
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    sb.append( "-xhdpi" );
                    break;
            }
            sb.append( File.separatorChar );
            result = sb.toString( );
        }
        return result;
    }


    /**
     * Checks the existence of the asset file
     */
    public boolean existsInAssets(String assetFile)
    {
        return AndroidUtils.fileExists(appContext, assetFile);
    }
}

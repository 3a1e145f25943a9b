package com.meldelix.scramble.ui.widget;

import android.graphics.Bitmap;

import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter.PlayerImageSource;

/**
 * Reads the disk copy in doInBackground. onPostExecute then either shows it or starts a download.
 */
class FacebookImageView$SetupCachedImageBackgroundTask extends BackgroundTask<Void, Bitmap> {
    final FacebookImageView facebookImageView;
    private final PlayerImageSource mImageSource;
    private final String mId;
    private final String mImageUrl;
    
    public FacebookImageView$SetupCachedImageBackgroundTask(final FacebookImageView facebookImageView, final PlayerImageSource mImageSource, final String mId, final String mImageUrl) {
        this.facebookImageView = facebookImageView;
        this.mImageSource = mImageSource;
        this.mId = mId;
        this.mImageUrl = mImageUrl;
    }
    
    @Override
    protected Bitmap doInBackground(final Void... params) {
        final Bitmap cachedImage = this.getCachedImage(this.mImageSource.getPlayerTileImageFileName(mId, facebookImageView.mDesiredSize));
        if ((cachedImage) == null) {
            return null;
        }
        return cachedImage;
    }
    
    // Cached images older than two days are ignored
    private Bitmap getCachedImage(final String fileName) {
        Bitmap bitmap = null;
        if (Services.getImageCache().existsInAssets(fileName)) {
            final long currentTimeMillis = System.currentTimeMillis();
            // 172800000 ms is 48 h times 3,600,000 ms. A file last modified 49 hours ago is
            // skipped and downloaded again.
            if (currentTimeMillis - AndroidUtils.getFile(facebookImageView.getContext(), fileName).lastModified() < 172800000L) {
                bitmap = Services.getImageCache().getOrLoad(fileName);
            }
        }
        return bitmap;
    }
    
    @Override
    protected void onPostExecute(final Bitmap bitmap) {
        // The result is dropped unless the tag still equals this id. The tag changes when the view
        // is reused for another player or an image has already been set.
        if (mId.equals(facebookImageView.getTag())) {
            if (bitmap == null) {
                this.facebookImageView.downloadImage(this.mImageSource, this.mId, this.mImageUrl);
            }
            else {
                this.facebookImageView.setImageBitmap(bitmap);
            }
        }
    }
}

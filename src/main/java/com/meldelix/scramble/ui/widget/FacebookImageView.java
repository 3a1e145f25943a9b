/*
 * Shows a player's picture from a Facebook or GWF source, keyed by an id string kept in the view's
 * tag. setupForImageUrl tries the in-memory image cache first. On a miss it shows a default
 * drawable and starts SetupCachedImageBackgroundTask, which reads a recent enough file and
 * otherwise calls downloadImage. A Facebook redirect error then fetches a redirect URL and
 * restarts setupForImageUrl. Each asynchronous result is applied only if the tag still equals its
 * id, and setImageBitmap clears the tag, so once one picture is shown any later result for that id
 * is dropped.
 */
package com.meldelix.scramble.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.FileDownloadCommand;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.RedirectUrlResult;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter.PlayerImageSource;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.WFRemoteContentResult;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

public class FacebookImageView extends ImageView
{
    private BackgroundTask<FileDownloadCommand, FileDownloadCommand> mDownloadTask;
    /**
     * Pixel size used both in the Facebook picture URL and in the cache file name; package-visible
     * so the background task can read it.
     */
    int mDesiredSize;
    private SetupCachedImageBackgroundTask mCachedImageTask;
    private boolean mShouldRound;

    public FacebookImageView(final Context context) {
        super(context);
        this.mShouldRound = true;
        this.initialize(context);
    }
    
    public FacebookImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.mShouldRound = true;
        this.initialize(context);
    }
    
    public FacebookImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.mShouldRound = true;
        this.initialize(context);
    }
    
    private void initialize(final Context context) {
        this.mDesiredSize = ScrambleUtilityCenter.getPlayerTileDefaultDesiredSize(context);
        this.mRoundingRadius = ScrambleUtilityCenter.getPlayerTileDefaultRoundingRadius(context);
        this.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Takes a dimension resource id, not pixels, and truncates the value to int; it only affects
     * bitmaps set after the call.
     */
    public void setRoundingRadius(final int dimenResId) {
        this.mRoundingRadius = (int)this.getContext().getResources().getDimension(dimenResId);
    }

    /**
     * Must be called before a setup method to change the URL and file name, since both are built
     * from this size.
     */
    public void setDesiredSize(final int dimenResId) {
        this.mDesiredSize = (int)this.getContext().getResources().getDimension(dimenResId);
    }

    public void setShouldRound(final boolean mShouldRound) {
        this.mShouldRound = mShouldRound;
    }
    
    public void setupForFacebookId(final String facebookId) {
        this.setupForFacebookId(facebookId, null);
    }
    
    public void setupForFacebookId(final String facebookId, final String imageUrl) {
        // A null or empty imageUrl falls back to a URL built from the id and the desired size.
        this.setupForImageUrl(PlayerImageSource.Facebook, facebookId, TextUtils.isEmpty(imageUrl) ? UiUtils.getFacebookPictureUrl(facebookId, this.mDesiredSize) : imageUrl);
    }
    
    public boolean setupForGwfUserImage(final WFUser wfUser) {
        if (!ScrambleUtilityCenter.canFetchGwfUserImage(wfUser)) {
            return false;
        }
        return this.setupForGwfUserImage(wfUser.getUserId(), wfUser.getGwfImageUrl());
    }
    
    /**
     * Negative ids and empty URLs give false; otherwise the decimal user id becomes the tag, so
     * user 42 is tracked as "42".
     */
    public boolean setupForGwfUserImage(final long userId, final String imageUrl) {
        if (userId < 0L || TextUtils.isEmpty(imageUrl)) {
            return false;
        }
        this.setupForImageUrl(PlayerImageSource.GWF, String.valueOf(userId), imageUrl);
        return true;
    }
    
    final void setupForImageUrl(final PlayerImageSource playerImageSource, final String id, final String imageUrl) {
        // The tag is set before any lookup so each later callback can compare its id against it.
        this.setTag(id);
        final Bitmap cachedBitmap = Services.getImageCache().getCached(playerImageSource.getPlayerTileImageFileName(id, this.mDesiredSize));
        if (cachedBitmap != null) {
            this.setImageBitmap(cachedBitmap);
        }
        else {
            this.setImageDrawable(this.getResources().getDrawable(R.drawable.facebook_contact_image_default));
            // Even if the previous cache task still finishes, its tag check keeps it from changing
            // this view once the id differs.
            if (this.mCachedImageTask != null) {
                this.mCachedImageTask.cancel(false);
            }
            (this.mCachedImageTask = new SetupCachedImageBackgroundTask(this, playerImageSource, id, imageUrl)).executePooled(new Void[0]);
        }
    }
    
    final void downloadImage(final PlayerImageSource playerImageSource, final String id, final String imageUrl) {
        // At most one download is tracked per view: the earlier one is cancelled before the new
        // one is stored.
        this.cancelImageDownload();
        this.mDownloadTask = ManagerRegistry.getUtilityCenter().fetchRemotePublicContent(String.valueOf(id), imageUrl, playerImageSource.getPlayerTileImageFileName(id, this.mDesiredSize), new WFCallback<WFRemoteContentResult>() {
            @Override
            public void onError(final WFAppModelErrorCode wfAppModelErrorCode, final String errorMessage) {
                // Only the Facebook redirect error is handled; any other error leaves the default
                // drawable in place.
                if (wfAppModelErrorCode == WFAppModelErrorCode.FacebookRedirect) {
                    FacebookImageView.this.handleRedirectError(playerImageSource, id, imageUrl);
                }
            }
            
            @Override
            public void onComplete(final WFRemoteContentResult wfRemoteContentResult) {
                final Object tag = FacebookImageView.this.getTag();
                // The bitmap is loaded through the image cache from the local file the download
                // wrote.
                if (wfRemoteContentResult != null && wfRemoteContentResult.getId().equals(tag)) {
                    FacebookImageView.this.setImageBitmap(Services.getImageCache().getOrLoad(wfRemoteContentResult.getLocalPath()));
                }
            }
        });
    }
    
    /**
     * The error and post-execute callbacks do nothing, so a failed redirect lookup leaves the
     * default drawable.
     */
    final void handleRedirectError(final PlayerImageSource playerImageSource, final String id, final String imageUrl) {
        ManagerRegistry.getFriendsManager().fetchRedirectUrl(this.getContext(), new RemoteCallback<RedirectUrlResult>() {
            @Override
            public void onError(final int requestId, final WFRemoteServiceErrorCode wfRemoteServiceErrorCode, final String errorMessage) {
            }
            
            @Override
            public void onPostExecute(final int requestId, final int code, final int extra, final boolean firstFlag, final boolean secondFlag, final RedirectUrlResult redirectUrlResult) {
            }
            
            @Override
            public void onComplete(final int requestId, final RedirectUrlResult redirectUrlResult) {
                // Restarts the full lookup with the redirect URL under the same id and source,
                // unless the view has since moved on to another id.
                if (id.equals(FacebookImageView.this.getTag())) {
                    FacebookImageView.this.setupForImageUrl(playerImageSource, id, redirectUrlResult.redirectUrl);
                }
            }
        }, imageUrl);
    }
    
    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        // Clearing the tag here makes any pending callback for the same id skip its update.
        this.setTag(null);
        if (bitmap == null) {
            super.setImageBitmap(bitmap);
            // A null bitmap clears the image and also stops a running download.
            this.cancelImageDownload();
        }
        else if (this.mShouldRound) {
            // The rounded drawable is built for the view's current width and height.
            this.setImageDrawable(ManagerRegistry.getUtilityCenter().createRoundedDrawable(bitmap, this.mShouldRound ? this.mRoundingRadius : 0.0F, 0, this.getWidth(), this.getHeight()));
        }
        else {
            super.setImageBitmap(bitmap);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the download is cancelled on detach; a running cache task still finishes but is
        // filtered by its tag check.
        this.cancelImageDownload();
    }
    
    private void cancelImageDownload() {
        if (this.mDownloadTask != null) {
            this.mDownloadTask.cancel(false);
            this.mDownloadTask = null;
        }
    }

    private int mRoundingRadius;

    static class SetupCachedImageBackgroundTask extends BackgroundTask<Void, Bitmap> {
        final FacebookImageView facebookImageView;
        private final PlayerImageSource mImageSource;
        private final String mId;
        private final String mImageUrl;

        public SetupCachedImageBackgroundTask(final FacebookImageView facebookImageView, final PlayerImageSource mImageSource, final String mId, final String mImageUrl) {
            this.facebookImageView = facebookImageView;
            this.mImageSource = mImageSource;
            this.mId = mId;
            this.mImageUrl = mImageUrl;
        }

        @Override
        protected Bitmap doInBackground(final Void... params) {
            // Runs off the main thread; a null result means no fresh file, which onPostExecute
            // turns into a download.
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
                // Age is now minus the file's last-modified time: a file written 36 hours ago is
                // 129,600,000 ms old and is loaded, while one written 49 hours ago is 176,400,000
                // ms old and is skipped.
                if (currentTimeMillis - AndroidUtils.getFile(facebookImageView.getContext(), fileName).lastModified() < 172800000L) {
                    bitmap = Services.getImageCache().getOrLoad(fileName);
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            // Does nothing if the view has since been set up for another id or has already shown a
            // bitmap.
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
}

/*
 * Binds one tutorial page's name, description and image into the views of an inflated page layout.
 * updateView sets the text, then shows the image straight from the image cache when it is cached.
 * Otherwise it shows the progress bar and fetches the image on a low-priority BackgroundTask,
 * which uses an asset at the page's path when one exists and otherwise downloads the URL to that
 * path and loads it. mBoundImagePath, set on every bind, lets a late result meant for an earlier
 * page be discarded.
 */
package com.meldelix.scramble.ui.tutorial;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.FileDownloadCommand;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.widget.TextView;

public class TutorialPageViewHolder {

    private static final String TUTORIAL_IMAGE_PATH = "tutorial-images/";

    private final LinearLayout mRootLayout;

    private final TextView mFeatureName;

    private final TextView mFeatureDescription;

    private final ImageView mFeatureImage;

    private final ProgressBar mProgressBar;

    /**
     * Holds the path of the page most recently bound; onPostExecute compares against it so that a
     * fetch started for an earlier page cannot replace the image of the page this holder now
     * shows.
     */
    private String mBoundImagePath;

    public TutorialPageViewHolder(View rootView){
        mRootLayout = (LinearLayout) rootView;
        mFeatureName = (TextView) mRootLayout.findViewById(R.id.tutorial_feature_name);
        mFeatureDescription = (TextView) mRootLayout.findViewById(R.id.tutorial_feature_description);
        mFeatureImage = (ImageView) mRootLayout.findViewById(R.id.tutorial_feature_image);
        mProgressBar = (ProgressBar) mRootLayout.findViewById(R.id.tutorial_progress_bar);
    }

    public void updateView(TutorialViewPage tutorialViewPage) {

        mFeatureName.setText(tutorialViewPage.mFeatureName);
        mFeatureDescription.setText(tutorialViewPage.mFeatureDescription);

        final String imagePath = buildImagePath(tutorialViewPage);
        // Must be set before the fetch starts so that the callback's comparison sees the current
        // binding.
        mBoundImagePath = imagePath;
        Bitmap bitmap = Services.getImageCache().getCached(imagePath);
        if(bitmap != null) {
            updateFeatureImage(bitmap);
        } else {
            //load the image
            mProgressBar.setVisibility(View.VISIBLE);
            mFeatureImage.setVisibility(View.GONE);
            new BackgroundTask<TutorialViewPage, Bitmap>() {

                @Override
                public Bitmap doInBackground(TutorialViewPage... params) {
                    return fetchTutorialImageOnCurrentThread(params[0]);
                }

                @Override
                public void onPostExecute(Bitmap resultBitmap) {
                    // If the holder was bound to page A and then rebound to page B before A's
                    // image arrived, imagePath is A's and mBoundImagePath is B's, so A's bitmap is
                    // dropped.
                    if(imagePath.equals(mBoundImagePath)) {
                        updateFeatureImage(resultBitmap);
                    }
                }
            }.executeLowPriority(tutorialViewPage);
        }
    }

    /**
     * A null bitmap, such as from a failed load, hides both the spinner and the image and leaves
     * only the text.
     */
    final void updateFeatureImage(Bitmap bitmap) {
        mProgressBar.setVisibility(View.GONE);
        if(bitmap != null) {
            mFeatureImage.setImageBitmap(bitmap);
            mFeatureImage.setVisibility(View.VISIBLE);
        } else {
            mFeatureImage.setVisibility(View.GONE);
        }
    }

    /**
     * Blocks the calling thread and is called from doInBackground. An asset at the path that loads
     * wins; otherwise FileDownloadCommand runs synchronously to write the URL to that same path,
     * and the method returns whatever getOrLoad then yields, which may be null.
     */
    static Bitmap fetchTutorialImageOnCurrentThread(TutorialViewPage tutorialViewPage) {
        Bitmap bitmap = null;
        //download the bitmap to local DiskCache and return it
        String diskCacheImageFilePath = buildImagePath(tutorialViewPage);
        if(Services.getImageCache().existsInAssets(diskCacheImageFilePath)) {
            bitmap = Services.getImageCache().getOrLoad(diskCacheImageFilePath);
            if(bitmap != null) {
                return bitmap;
            }
        }
        FileDownloadCommand c = new FileDownloadCommand(ScrambleApplication.getInstance().getApplicationContext(), null, tutorialViewPage.mFeatureImageURL, diskCacheImageFilePath, null);
        c.execute();
        c.postExecuteOnCurrentThread();

        bitmap = Services.getImageCache().getOrLoad(diskCacheImageFilePath);
        return bitmap;
    }

    /**
     * Gives, for example, "tutorial-images/sample_1_0"; the same string serves as the cache key,
     * the asset check and the download target.
     */
    private static String buildImagePath(TutorialViewPage tutorialViewPage) {
        return TUTORIAL_IMAGE_PATH + tutorialViewPage.mPageUniqueIdentifier;
    }
}

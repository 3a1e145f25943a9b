package com.meldelix.scramble;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.WFRemoteContentResult;
import com.meldelix.wfframework.ui.dialog.WFCustomServerDialogFragment;

/**
 * The picture of a server dialog has been downloaded: it is kept on the dialog's info and shown
 * while the dialog is up. A failed download leaves the dialog without it.
 */
public class ServerDialogImageCallback implements WFCallback<WFRemoteContentResult> {
    private final WFCustomServerDialogFragment mFragment;
    private final ImageView mImage;

    public ServerDialogImageCallback(WFCustomServerDialogFragment fragment, ImageView image) {
        this.mFragment = fragment;
        this.mImage = image;
    }

    @Override
    public void onComplete(WFRemoteContentResult result) {
        Bitmap bitmap = Services.getImageCache().getOrLoad(result.getLocalPath());
        if (bitmap == null) {
            return;
        }
        WFCustomServerDialogFragment.getPlayerInfoOf(mFragment).image.bitmap = bitmap;
        if (mFragment.isAdded()) {
            mImage.setBackgroundDrawable(new BitmapDrawable(mImage.getResources(), bitmap));
        }
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
    }
}

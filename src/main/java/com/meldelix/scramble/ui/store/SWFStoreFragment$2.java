package com.meldelix.scramble.ui.store;

import android.view.View;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.WFRemoteContentResult;
import com.meldelix.scramble.Services;

class SWFStoreFragment$2 implements WFCallback<WFRemoteContentResult> {
    final SWFStoreFragment this$0;

    SWFStoreFragment$2(SWFStoreFragment this$0) {
        this.this$0 = this$0;
    }
    public void onError(WFAppModelErrorCode wfAppModelErrorCode, String s) {

    }

    /**
     * Sets the banner only while the fragment is live and the view exists. onError does nothing,
     * so the banner keeps its previous state.
     */
    public void onComplete(WFRemoteContentResult wfRemoteContentResult) {
        if(this.this$0.isFragmentLive() && this.this$0.mBannerImageView != null) {
            this.this$0.mBannerImageView.setVisibility(View.VISIBLE);
            this.this$0.mBannerImageView.setImageBitmap(Services.getImageCache().getOrLoad(wfRemoteContentResult.getLocalPath()));
        }
    }
}

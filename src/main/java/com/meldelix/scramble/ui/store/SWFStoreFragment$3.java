package com.meldelix.scramble.ui.store;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.StorePackage;

import java.util.List;

class SWFStoreFragment$3 implements WFCallback<List<StorePackage>> {
    final SWFStoreFragment this$0;

    SWFStoreFragment$3(SWFStoreFragment this$0) {
        this.this$0 = this$0;
    }
    public void onError(WFAppModelErrorCode wfAppModelErrorCode, String s) {
        if(this.this$0.isFragmentLive()) this.this$0.showLoadingError();
    }

    /**
     * Results can arrive after the fragment stops being live, and are ignored then. Rows are
     * filled before the overlay is hidden, so the list appears already populated.
     */
    public void onComplete(List<StorePackage> storePackages) {
        if(this.this$0.isFragmentLive()) {
            this.this$0.processCoinPacks(storePackages);
            this.this$0.hideLoadingDialog();
        }
    }
}

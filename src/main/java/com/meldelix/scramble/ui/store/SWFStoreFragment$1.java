package com.meldelix.scramble.ui.store;

import android.view.View;

class SWFStoreFragment$1 implements View.OnClickListener {
    final SWFStoreFragment this$0;

    SWFStoreFragment$1(SWFStoreFragment this$0) {
        this.this$0 = this$0;
    }

    /**
     * The retry button reloads the store packages.
     */
    public void onClick(View view) {
        this.this$0.onTryAgainButtonClicked();
    }
}

package com.meldelix.scramble.ui.store;

import com.meldelix.scramble.ui.base.WFBaseFragmentListener;

public interface MarketingPopupFragment$MarketingPopupFragmentListener extends WFBaseFragmentListener {
    /**
     * Called when the popup closes by back, the close button or a dismissed dialog.
     */
    void onClose(MarketingPopupFragment marketingPopupFragment);
}

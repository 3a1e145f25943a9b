package com.meldelix.scramble.ui.store;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a row's child views so getView looks them up only once per inflated row.
 */
class SWFMarketingPopupAdapter$ViewHolder {
    TextView mCurrentQuantity;
    ImageView mElementIcon;
    TextView mGetMoreText;
    ImageView mGetMoreIcon;
    TextView mOldQuantity;
    TextView mPrice;

    SWFMarketingPopupAdapter$ViewHolder() {
    }
}

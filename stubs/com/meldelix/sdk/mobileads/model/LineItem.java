// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads.model;

public class LineItem {
    private final String mVic;

    public LineItem(String vic) {
        mVic = vic;
    }

    public String getVic() {
        return mVic;
    }
}

// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads;

import com.meldelix.sdk.mobileads.model.LineItem;

public abstract class BaseCreativeAdapter implements CreativeAdapter {
    protected LineItem mContent;
    protected CreativeAdapterDelegate mDelegate;
    protected AdReportService mReportService;

    protected BaseCreativeAdapter(LineItem content, CreativeAdapterDelegate delegate, AdReportService reportService) {
        mContent = content;
        mDelegate = delegate;
        mReportService = reportService;
    }

    @Override
    public void destroyAd() {
        mDelegate = null;
    }

    @Override
    public AdValidation validateAd() {
        AdValidation validation = new AdValidation();
        if (mContent == null) {
            validation.errorMessage = "ERROR: no line item";
        }
        return validation;
    }
}

// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads.config;

public class ClientConfigOptions {
    private String mOptionalFuseAppId;

    public String getOptionalFuseAppId() {
        return mOptionalFuseAppId;
    }

    public void setOptionalFuseAppId(String appId) {
        mOptionalFuseAppId = appId;
    }
}

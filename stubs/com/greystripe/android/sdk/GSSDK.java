// Stand-in for the Greystripe ad SDK's GSSDK (ad service; not rebuilt): no ad is ever ready.
package com.greystripe.android.sdk;

public class GSSDK {
    public boolean isAdReady() {
        return false;
    }
}

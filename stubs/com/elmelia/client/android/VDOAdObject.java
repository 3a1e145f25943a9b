// Stand-in for the iVdopia (VDO) ad network SDK (ad service; not rebuilt): no ad is ever filled.
package com.elmelia.client.android;

public class VDOAdObject {
    /** Loading reports that no in-app ad is available. */
    public void loadAndDisplayAd(Object parent, double timeoutSeconds) {
        VDO.noInApp(this);
    }

    /** The objects requestInApp hands out are in-app video ads. */
    int returnAdtypeForObject() {
        return 44290;
    }
}

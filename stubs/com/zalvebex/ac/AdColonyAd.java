// Stand-in for the AdColony video ad SDK (ad network service; not rebuilt): no ad is ever ready.
package com.zalvebex.ac;

public class AdColonyAd {
    public boolean shown() {
        return false;
    }

    public boolean canceled() {
        return false;
    }
}

// Stand-in for the AdColony video ad SDK (ad network service; not rebuilt): no ad is ever ready.
package com.zalvebex.ac;

public class AdColonyV4VCReward {
    public boolean success() {
        return false;
    }

    public String name() {
        return null;
    }

    public int amount() {
        return 0;
    }
}

// Stand-in for the Moat analytics SDK's class provider of web trackers (not rebuilt): it names the ReadinessCheck type for the proxy.
package com.meldelix.scramble;

class NullWebTracker implements ClassProvider<ReadinessCheck> {
    @Override
    public Class<ReadinessCheck> getTargetClass() {
        return ReadinessCheck.class;
    }
}

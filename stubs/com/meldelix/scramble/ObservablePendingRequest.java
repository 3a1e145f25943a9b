// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

/**
 * A pending request that is told when it failed (the stand-in keeps no count).
 */
public class ObservablePendingRequest extends PendingRequest {
    public ObservablePendingRequest(int type, String dataType) {
        super(type, dataType);
    }

    public void notifyFailed() {
    }
}

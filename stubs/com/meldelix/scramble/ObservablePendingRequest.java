// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

/**
 * A pending request whose failure is counted, so a caller can see that it failed.
 */
public class ObservablePendingRequest extends PendingRequest {
    private int failures;

    public ObservablePendingRequest(int type, String dataType) {
        super(type, dataType);
    }

    public synchronized void notifyFailed() {
        failures++;
    }
}

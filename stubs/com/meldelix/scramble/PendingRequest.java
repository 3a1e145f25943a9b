// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

/**
 * A request waiting in the request queue: its kind and the kind of data it carries.
 */
public class PendingRequest {
    public final int type;
    public final String dataType;

    public PendingRequest(int type, String dataType) {
        this.type = type;
        this.dataType = dataType;
    }
}

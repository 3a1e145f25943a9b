// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

/**
 * A pending request for one kind of data.
 */
public class TypedPendingRequest extends PendingRequest {
    public TypedPendingRequest(int type, String dataType) {
        super(type, dataType);
    }
}

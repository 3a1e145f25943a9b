// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

/**
 * A request waiting in the request queue, of a kind and for a kind of data (the stand-in's queue sends none, so neither is kept).
 */
public class PendingRequest {
    public PendingRequest(int type, String dataType) {
    }
}

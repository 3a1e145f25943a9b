// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

/**
 * Told when a support API request succeeds: the parsed response and the id of the request.
 */
public interface SuccessListener<T> {
    void onSuccess(T response, Integer requestId);
}

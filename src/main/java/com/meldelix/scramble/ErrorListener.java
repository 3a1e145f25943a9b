package com.meldelix.scramble;

import com.helpshift.network.errors.NetworkError;

/**
 * Told when a support API request fails: the network error and the id of the request.
 */
public interface ErrorListener {
    void onError(NetworkError error, Integer requestId);
}

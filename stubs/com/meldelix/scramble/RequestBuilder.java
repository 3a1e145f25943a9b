// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

/**
 * Builds the next upload request of one kind of data; null when there is nothing to send.
 */
public interface RequestBuilder {
    ApiRequest buildRequest();

    ApiRequest buildRetryRequest();

    void setMaxBatchSizeMb(Integer maxBatchSizeMb);
}

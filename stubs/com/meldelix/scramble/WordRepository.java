// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

import com.helpshift.network.errors.NetworkError;
import com.zalvebex.util.TimestampProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The support SDK's request queue: the requests waiting to be sent, the number of items of each
 * data type still to upload, and the last failure of each data type.
 */
public class WordRepository {
    private final Map<String, Integer> pendingCounts = new HashMap<String, Integer>();
    private final Map<String, NetworkError> failures = new HashMap<String, NetworkError>();
    private final List<PendingRequest> queue = new ArrayList<PendingRequest>();
    private final List<ApiRequest> requests = new ArrayList<ApiRequest>();

    /**
     * Built by AppServices with the SDK's session and clock; the queue only holds its requests, so
     * it keeps neither.
     */
    public WordRepository(OAuthSession oauth, TimestampProvider clock) {
    }

    public synchronized void enqueue(PendingRequest request) {
        if (request != null) {
            queue.add(request);
        }
    }

    public synchronized void send(ApiRequest request) {
        requests.add(request);
    }

    public synchronized void onDataSent(String dataType, boolean isRetry) {
        failures.remove(dataType);
    }

    public synchronized void onDataSendFailed(String dataType, NetworkError error) {
        failures.put(dataType, error);
    }

    public synchronized void incrementPendingCount(String dataType, int count) {
        updatePendingCount(dataType, getPendingCount(dataType) + count);
    }

    public synchronized void updatePendingCount(String dataType, int count) {
        pendingCounts.put(dataType, count);
    }

    public synchronized int getPendingCount(String dataType) {
        Integer count = pendingCounts.get(dataType);
        return count == null ? 0 : count;
    }
}

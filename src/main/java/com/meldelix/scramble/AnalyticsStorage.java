/*
 * Stores event batches waiting for resend, keyed by a string sequence id.
 */
package com.meldelix.scramble;

import java.util.HashMap;
import java.util.Map;

public interface AnalyticsStorage {
    void saveEvent(String key, HashMap<String, String> event);
    Map<String, HashMap<String, String>> getPendingEvents();
    void removeEvent(String key);
}

package com.meldelix.scramble;

import java.util.Map;

/** Hears from an AdView when a network tries to load an ad and when one has loaded. */
public interface AdListener {
    void onAdLoaded(Map<AdDataKey, Object> adData);

    void onAdAttempt(Map<AdDataKey, Object> adData);
}

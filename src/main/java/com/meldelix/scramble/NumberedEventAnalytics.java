package com.meldelix.scramble;

/**
 * Screen events logged by number. Each is recorded as a counter named by its number (through
 * Analytics); the sound volume the player sets is recorded under "settings".
 */
public class NumberedEventAnalytics {

    private static NumberedEventAnalytics sInstance;

    public static synchronized NumberedEventAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new NumberedEventAnalytics();
        }
        return sInstance;
    }

    public void trackEvent(int eventId) {
        Analytics.getInstance().trackEvent(String.valueOf(eventId));
    }

    public void logEvent(int eventId) {
        Analytics.getInstance().logEvent(String.valueOf(eventId));
    }

    public void trackFtueStep(int stepId) {
        Analytics.getInstance().trackEvent(String.valueOf(stepId));
    }

    public void onVolumeChanged(int volume) {
        Analytics.getInstance().trackEvent(ScrambleAnalytics.ZtCounter.SETTINGS.toString(), "sound_volume", null, null, null,
                null, volume);
    }
}

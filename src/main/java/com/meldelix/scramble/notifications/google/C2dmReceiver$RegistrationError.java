package com.meldelix.scramble.notifications.google;

/**
 * Maps a registration error string to its retry policy.
 */
enum C2dmReceiver$RegistrationError {

    /**
     * Only SERVICE_NOT_AVAILABLE backs off exponentially, starting at 1 min. All other errors wait
     * a fixed week, which is 604,800,000 ms and still fits in an int.
     */
    SERVICE_NOT_AVAILABLE("SERVICE_NOT_AVAILABLE", true, 1 * 60 * 1000), // 1 min
    ACCOUNT_MISSING("ACCOUNT_MISSING", false, 1 * 1000 * 60 * 60 * 24 * 7), // 1 week
    AUTHENTICATION_FAILED("AUTHENTICATION_FAILED", false, 1 * 1000 * 60 * 60 * 24 * 7), // 1 week
    TOO_MANY_REGISTRATIONS("TOO_MANY_REGISTRATIONS", false, 1 * 1000 * 60 * 60 * 24 * 7), // 1 week
    INVALID_SENDER("INVALID_SENDER", false, 1 * 1000 * 60 * 60 * 24 * 7), // 1 week
    PHONE_REGISTRATION_ERROR("PHONE_REGISTRATION_ERROR", false, 1 * 1000 * 60 * 60 * 24 * 7); // 1 week

    private final String mErrorCode;
    private final boolean mUseExponentialBackoff;
    private final long mRetryAfter;

    private C2dmReceiver$RegistrationError(final String errorCode, final boolean useExponentialBackoff, final long retryAfterTime) {
        mErrorCode = errorCode;
        mUseExponentialBackoff = useExponentialBackoff;
        mRetryAfter = retryAfterTime;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public boolean shouldUseExponentialBackoff() {
        return mUseExponentialBackoff;
    }

    public long getRetryAfterTime() {
        return mRetryAfter;
    }

    /**
     * Matching is exact and case-sensitive. Unknown or null input returns null.
     */
    public static C2dmReceiver$RegistrationError getRegistrationError(final String error) {
        for (final C2dmReceiver$RegistrationError re : values()) {
            if (re.getErrorCode().equals(error)) {
                return re;
            }
        }

        return null;
    }
}

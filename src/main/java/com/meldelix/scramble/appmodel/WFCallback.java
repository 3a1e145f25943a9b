package com.meldelix.scramble.appmodel;

/**
 * Result of an app-model request: either onComplete with the result, or onError with the app-model
 * error code and the server's message.
 */
public interface WFCallback<T> {
    void onComplete(T result);

    void onError(WFAppModelErrorCode errorCode, String errorMessage);
}

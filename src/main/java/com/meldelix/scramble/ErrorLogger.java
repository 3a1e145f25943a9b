package com.meldelix.scramble;

import android.util.Log;

/**
 * Logs the exceptions that the measurement code catches, so they never reach the app.
 */
final class ErrorLogger {
    private ErrorLogger() {
    }

    static void log(Exception e) {
        Log.e("MoatException", "Caught exception in measurement code", e);
    }
}

/*
 * A single shared logger that writes to Android's log at four levels, formatting each message with
 * its arguments before writing.
 */
package com.rentavik.lib.util;

import android.util.Log;

import java.text.MessageFormat;

/**
 * Logger of the Rentavik library; messages may carry {0}-style arguments.
 */
public final class LoggerExt {
    private static final LoggerExt INSTANCE = new LoggerExt();

    private LoggerExt() {
    }

    public static LoggerExt getInstance() {
        return INSTANCE;
    }

    private static String format(String message, Object... args) {
        // A null message is logged as the text "null" rather than failing.
        if (message == null) {
            return "null";
        }
        // Without arguments the message is written as is, so braces or quotes in it are not
        // treated as MessageFormat patterns; with arguments, "No service in binder: {0}" and
        // "gone" yield "No service in binder: gone".
        return args == null || args.length == 0 ? message : MessageFormat.format(message, args);
    }

    public void logDebug(String tag, String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public void logInfo(String tag, String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public void logWarning(String tag, String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public void logError(String tag, String message, Object... args) {
        Log.e(tag, format(message, args));
    }
}

package com.meldelix.scramble;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Logging for the app and the support screens. Writes to the Android log; warnings and errors are
 * also kept (up to MAX_ENTRIES) so that the support part can index them (getEntries hands the kept
 * entries over and forgets them).
 */
public class Logger {
    private static final int MAX_ENTRIES = 100;
    private static final List<LogEntry> sEntries = new ArrayList<LogEntry>();

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message, Throwable t) {
        Log.d(tag, message, t);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String message, Throwable t) {
        Log.i(tag, message, t);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
        keep("WARN", tag, message, null);
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
        keep("ERROR", tag, message, t);
    }

    public static void logError(String tag, String message) {
        error(tag, message, null);
    }

    /** The number of warnings and errors kept. */
    public static int size() {
        synchronized (sEntries) {
            return sEntries.size();
        }
    }

    /** The warnings and errors kept so far; they are forgotten here. */
    public static List<LogEntry> getEntries() {
        synchronized (sEntries) {
            List<LogEntry> entries = new ArrayList<LogEntry>(sEntries);
            sEntries.clear();
            return entries;
        }
    }

    /** Forgets the warnings and errors kept. */
    public static void flush() {
        synchronized (sEntries) {
            sEntries.clear();
        }
    }

    private static void keep(String level, String tag, String message, Throwable t) {
        synchronized (sEntries) {
            if (sEntries.size() >= MAX_ENTRIES) {
                sEntries.remove(0);
            }
            sEntries.add(new LogEntry(System.currentTimeMillis(), level, "text", tag + ": " + message,
                    t == null ? null : Log.getStackTraceString(t)));
        }
    }
}

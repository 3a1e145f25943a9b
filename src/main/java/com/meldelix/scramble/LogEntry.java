package com.meldelix.scramble;

/**
 * One warning or error kept by Logger for the support log upload: when it was logged (epoch
 * millis), its level, the content type of the message, the message and the stack trace (state) of
 * the exception that came with it, or null.
 */
public class LogEntry {
    public final long timestamp;
    public final String level;
    public final String contentType;
    public final String message;
    public final String state;

    public LogEntry(long timestamp, String level, String contentType, String message, String state) {
        this.timestamp = timestamp;
        this.level = level;
        this.contentType = contentType;
        this.message = message;
        this.state = state;
    }
}

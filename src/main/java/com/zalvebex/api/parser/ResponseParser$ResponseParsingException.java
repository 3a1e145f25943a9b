package com.zalvebex.api.parser;

public class ResponseParser$ResponseParsingException extends Exception {
    /**
     * The raw response that failed to parse, kept for callers to log or inspect.
     */
    public final String data;

    public ResponseParser$ResponseParsingException(String data) {
        super("Could not parse XML Response");
        this.data = data;
    }

    public ResponseParser$ResponseParsingException(String data, Throwable cause) {
        super("Could not parse XML Response", cause);
        this.data = data;
    }
}

package com.zalvebex.api.parser;

public class ResponseParser$UnexpectedEndOfDocumentException extends Exception {
    /**
     * Package-private, so only code in this package can throw it.
     */
    ResponseParser$UnexpectedEndOfDocumentException() {
        super("Unexpectedly reached end of document");
    }
}

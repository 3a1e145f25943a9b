// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

/**
 * The reader of a response body that is a JSON array (the stand-in's requests are not sent, so it reads none).
 */
public class JsonArrayResponseParser {
}

/*
 * Declares one operation that takes a string body and returns a Result wrapping a string.
 */
package com.meldelix.scramble;

public interface StringRequester {
  Result<String> request(String body);
}

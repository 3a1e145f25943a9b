/*
 * Holds the URL a RedirectUrlRequest was given and the redirect URL parsed from its reply.
 */
package com.meldelix.scramble;

public class RedirectUrlResult {
  public String baseUrl;
  public String redirectUrl;
}

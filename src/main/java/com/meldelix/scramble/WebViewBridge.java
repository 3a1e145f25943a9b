/*
 * Declares a bridge that resolves a path to a JsResponse and reports a version string.
 */
package com.meldelix.scramble;

public interface WebViewBridge {
  JsResponse resolveResource(String path);
  String getVersion();
}

/*
 * WebChromeClient subclass that overrides nothing, so it keeps default behavior.
 */
package com.meldelix.scramble;

import android.webkit.WebChromeClient;

public class CustomWebChromeClient extends WebChromeClient {
}

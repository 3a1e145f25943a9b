package com.meldelix.scramble;

/**
 * Keys of the extras a generic web view screen is started with.
 */
public enum WebViewExtra {
    URL
}

package com.meldelix.scramble;

/** The format of a loaded ad. */
public enum AdFormat {
    Banner,
    Interstitial
}

package com.meldelix.scramble;

/** Keys of the data an ad view reports to its AdListener. */
public enum AdDataKey {
    AdProvider,
    AdType
}

package com.meldelix.scramble;

/**
 * The app store a build is published to.
 */
public enum StoreType {
    GooglePlay,
    AmazonAppstore
}

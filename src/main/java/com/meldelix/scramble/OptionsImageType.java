package com.meldelix.scramble;

/**
 * Theme keys of the options menu's images.
 */
public enum OptionsImageType {
    OptionsOkButton
}

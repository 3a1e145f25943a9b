package com.meldelix.scramble;

/**
 * Theme keys of the framework's buttons.
 */
public enum ButtonThemeKey {
    CancelButton, OkButton, CopyrightImage, SupportLinkBackground, GeneralButtonBackground
}

package com.meldelix.scramble;

/**
 * Theme keys of the framework's login screens' backgrounds and images.
 */
public enum BackgroundThemeKey {
    LoginBoxBackground,
    LoginLogo,
    LoginIcon,
    LoginFacebookButtonBackground,
    LoginGwfButtonBackground,
    ProblemsBoxBackground
}

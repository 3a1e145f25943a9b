package com.meldelix.scramble;

/**
 * Theme keys of the framework's header bars.
 */
public enum HeaderThemeKey {
    ActivityHeaderBarBackground, ActivityHeaderBarLogo, FacebookActivityHeaderBarBackground
}

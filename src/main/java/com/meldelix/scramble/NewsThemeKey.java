package com.meldelix.scramble;

/** The parts of the news panel that a theme may skin. */
public enum NewsThemeKey {
    NewsTabBackground,
    NewsTickerBackground,
    NewsBadgeImage
}

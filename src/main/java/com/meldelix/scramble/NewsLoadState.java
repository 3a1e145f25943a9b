package com.meldelix.scramble;

/** Where the news panel's web page stands: not asked for, loading, or ready to slide open. */
public enum NewsLoadState {
    NotLoaded,
    Loading,
    Loaded
}

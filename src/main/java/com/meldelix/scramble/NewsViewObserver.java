package com.meldelix.scramble;

/** Told when the news panel is opened and closed. */
public interface NewsViewObserver {
    void onNewsShown();

    void onNewsHidden();
}

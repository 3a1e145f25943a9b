package com.meldelix.scramble;

/** What the terms of service view tells its owner: the page failed to load, or OK was tapped. */
public interface TermsOfServiceDelegate {
    void onLoadError();

    void onAccepted();
}

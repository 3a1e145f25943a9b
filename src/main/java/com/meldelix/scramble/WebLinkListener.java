package com.meldelix.scramble;

/** Opens web pages for the framework screens (help, terms, privacy policy, links). */
public interface WebLinkListener {
    void openHelp();
    void openTerms();
    void openPrivacyPolicy();
    void openUrl(String url);
    void openLink(String url);
    void openWebPage(String url);
}

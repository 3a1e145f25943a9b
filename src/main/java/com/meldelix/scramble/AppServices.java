/*
 * Single app-wide holder of the word repository and the WordService built on it, both sharing the
 * context's OAuthSession.
 */
package com.meldelix.scramble;

import com.zalvebex.util.TimestampProvider;

public class AppServices {

    public final WordStore service;
    public final WordRepository store;

    AppServices() {
        final OAuthSession oauth = AppContext.getInstance().oauth;
        // Created first because the WordService constructor takes it.
        store = new WordRepository(oauth, new TimestampProvider());
        service = new WordService(oauth, store);
    }

    public static AppServices getInstance() {
        return AppServicesHolder.instance;
    }

}

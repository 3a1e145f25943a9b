// Stand-in for the support SDK's context singleton, which holds its OAuth session.
package com.meldelix.scramble;

public class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    public final OAuthSession oauth = new OAuthSession();

    public static AppContext getInstance() {
        return INSTANCE;
    }
}

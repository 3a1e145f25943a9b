package com.meldelix.scramble;

/**
 * Where the framework screens are in the session: a login under way from the login screen until
 * the next screen is started, and a game screen set up until another game is picked from the
 * list.
 */
public final class Injector {
    private static final Injector sInstance = new Injector();

    private boolean loginInProgress;
    private boolean gameScreenReady;

    private Injector() {
    }

    public static Injector getInstance() {
        return sInstance;
    }

    public synchronized void beginLogin() {
        loginInProgress = true;
    }

    public synchronized void finishLogin() {
        loginInProgress = false;
    }

    public synchronized void initialize() {
        gameScreenReady = true;
    }

    public synchronized void reset() {
        gameScreenReady = false;
    }
}

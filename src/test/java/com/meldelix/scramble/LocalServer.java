package com.meldelix.scramble;

import com.meldelix.scramble.server.GameServerStandIn;

import java.io.IOException;

/** Starts the game server's stand-in on a free port of this machine and points the running app at it. */
public final class LocalServer {
    private LocalServer() {
    }

    public static GameServerStandIn start() throws IOException {
        GameServerStandIn server = new GameServerStandIn();
        String url = server.start(0);
        ScrambleApplication app = ScrambleApplication.getInstance();
        app.getSharedPreferences(ScrambleApplication.SERVER_SETTINGS, 0).edit()
                .putString(ScrambleApplication.SETTING_SERVER_URL, url)
                .putString(ScrambleApplication.SETTING_ZOOM_HOST, "127.0.0.1")
                .putInt(ScrambleApplication.SETTING_ZOOM_PORT, server.getChatPort()).commit();
        app.applyServerSettings();
        return server;
    }
}

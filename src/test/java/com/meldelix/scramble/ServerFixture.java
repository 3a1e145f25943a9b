package com.meldelix.scramble;

import com.meldelix.scramble.server.GameServerStandIn;

import org.junit.After;
import org.junit.Before;

/** Starts the game server's stand-in before each test (LocalServer) and stops it after. */
public abstract class ServerFixture {
    protected GameServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}

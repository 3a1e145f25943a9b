package com.zalvebex;

import java.util.HashMap;

/**
 * Request ids let callers match each response or error to the request that started it.
 */
public interface GameDataListener {
    /**
     * Called when requested game data is received.
     *
     * @param value           the received value
     * @param earlyGameFlags  the received key/value data
     * @param id              the id of the originating request
     */
    public void gameDataReceived(String value, HashMap<String, String> earlyGameFlags, int id);

    /**
     * Called when a game data request triggers an error.
     *
     * @param error the error that occurred
     * @param id    the id of the originating request
     */
    public void gameDataError(FuseError error, int id);

    /**
     * Called when a request to set game data was acknowledged.
     *
     * @param id the id of the originating request
     */
    public void gameDataSetAcknowledged(int id);
}

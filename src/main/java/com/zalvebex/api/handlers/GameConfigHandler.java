/*
 * Stores a non-empty game config from a server response in the game config manager and, after
 * handling, tells the SDK listener that a configuration was received.
 */
package com.zalvebex.api.handlers;

import com.zalvebex.FuseSDKListener;
import com.zalvebex.api.Response;
import com.zalvebex.api.ResponseHandler;
import com.zalvebex.gameconfig.GameConfigManager;

public class GameConfigHandler implements ResponseHandler {
    private final GameConfigManager mGameConfigManager;
    private final FuseSDKListener mListener;

    public GameConfigHandler(GameConfigManager gameConfigManager, FuseSDKListener listener) {
        this.mGameConfigManager = gameConfigManager;
        this.mListener = listener;
    }

    @Override
    public boolean handleResponse(Response response) {
        // Set local game config from current response
        boolean gameConfigUpdated = false;
        // An empty config map is treated like a missing one and does not replace the stored
        // config.
        if (response.gameConfig != null && (response.gameConfig.size() > 0)) {
            mGameConfigManager.setGameConfig(response.gameConfig);
            gameConfigUpdated = true;
        }

        return gameConfigUpdated;
    }

    /**
     * Runs without looking at the response, so the listener is notified even when handleResponse
     * stored nothing.
     */
    @Override
    public void onPostHandle(Response response) {
        mListener.gameConfigurationReceived();
    }
}

package com.meldelix.scramble;

import com.meldelix.scramble.datamodel.WFRemoteServicePollType;
import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * GET: games with parameters
 */
class SyncGamesParameters extends RemoteServiceRequest {
    final SyncGamesCommand command;

    SyncGamesParameters(SyncGamesCommand command) {
        super(command);
        this.command = command;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public String getUrl() {
        Map<String, String> extraParams = new HashMap<String, String>();

        // game_type takes the value set through setGameType.
        extraParams.put("game_type", command.getGameType());
        extraParams.put("include_invitations", "true");
        extraParams.put("get_current_user", "true");
        // if poll type is not empty_db add relevant syncing parameters of pending games and chat messages
        if (WFRemoteServicePollType.EmptyDB != command.pollType) {
            // since is sent as an ISO date string; the move and chat marks are sent as decimal
            // numbers.
            extraParams.put("games_since", IsoDateUtils.formatIsoDate(command.since));
            extraParams.put("moves_since", String.valueOf(command.movesSince));
            extraParams.put("chat_messages_since", String.valueOf(command.chatMessagesSince));
        }

        // If a game id is provided, add it as the observe parameter
        if (command.observeId >= 0) {
            extraParams.put("observe", String.valueOf(command.observeId));
        }

        String baseUrl = Services.getSessionManager().getString("ServerUrl", "http://localhost");
        // buildUrl adds device_token to this map.
        return command.buildUrl( baseUrl, "games", extraParams);
    }

    @Override
    public RemoteServiceCommand.BodyType getRequestBodyType() {
        return RemoteServiceCommand.BodyType.None;
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    public RemoteServiceCommand.BodyType getResponseBodyType() {
        return RemoteServiceCommand.BodyType.JSON;
    }
}

/*
 * Builds the request for SubmitMoveCommand: a POST to "moves" with the command's own parameter map
 * as the query and a JSON body holding the move fields.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST: moves with the move as JSON body
 */
class SubmitMoveParameters extends RemoteServiceRequest {
    final SubmitMoveCommand command;

    SubmitMoveParameters(SubmitMoveCommand command) {
        super(command);
        this.command = command;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getUrl() {
        String baseUrl = Services.getSessionManager().getString("ServerUrl", "http://localhost");
        // The command's own map is passed, so the query has platform=android plus device_token
        // when one exists. Each URL build writes device_token into that stored map.
        return command.buildUrl( baseUrl, "moves", command.extraParams);
    }

    @Override
    public RemoteServiceCommand.BodyType getRequestBodyType() {
        return RemoteServiceCommand.BodyType.JSON;
    }

    @Override
    public String getRequestBody() {
        // Example body:
        // {"move":{"from_x":1,"to_x":1,"from_y":6,"to_y":4,"promoted":0,"text":"e4","game_id":9,"primary_key":3,"move_index":12,"board_checksum":77}}.
        // A null text is dropped, because org.json removes null values.
        JSONObject json = new JSONObject();

        try {
            JSONObject moveObj = new JSONObject();
            moveObj.put("from_x", command.fromX);
            moveObj.put("to_x", command.toX);
            moveObj.put("from_y", command.fromY);
            moveObj.put("to_y", command.toY);
            moveObj.put("promoted", command.promoted);
            moveObj.put("text", command.text);
            moveObj.put("game_id", command.gameId);
            moveObj.put("primary_key", command.primaryKey);
            moveObj.put("move_index", command.moveIndex);
            moveObj.put("board_checksum", command.boardChecksum);
            json.put("move", moveObj);

            return json.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException("Could not serializer move", e);
        }
    }

    @Override
    public RemoteServiceCommand.BodyType getResponseBodyType() {
        return RemoteServiceCommand.BodyType.JSON;
    }
 }

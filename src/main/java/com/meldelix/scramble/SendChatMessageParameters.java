/*
 * Builds the request for SendChatMessageCommand: the URL from the configured server, a JSON body
 * wrapping the message fields, and a JSON response type.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST: chat_messages with the chat message as JSON body
 */
class SendChatMessageParameters extends RemoteServiceRequest {
    final SendChatMessageCommand command;

    SendChatMessageParameters(SendChatMessageCommand command) {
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
        return command.buildUrl(baseUrl, "chat_messages", null);
    }

    @Override
    public RemoteServiceCommand.BodyType getRequestBodyType() {
        return RemoteServiceCommand.BodyType.JSON;
    }

    @Override
    public String getRequestBody() {
        // Example body: {"chat_message":{"message":"hi","code":0,"user_id":5,"game_id":9}}.
        // org.json drops a key whose value is null, so a null message leaves out "message".
        JSONObject json = new JSONObject();

        try {
            JSONObject chatMessageObj = new JSONObject();
            chatMessageObj.put("message", command.message);
            chatMessageObj.put("code", command.code);
            chatMessageObj.put("user_id", command.userId);
            chatMessageObj.put("game_id", command.gameId);
            json.put("chat_message", chatMessageObj);

            return json.toString();
        } catch (JSONException e) {
            // A serialization failure surfaces as an unchecked IllegalArgumentException rather
            // than a checked JSONException.
            throw new IllegalArgumentException("Could not serialize chat message", e);
        }
    }

    @Override
    public RemoteServiceCommand.BodyType getResponseBodyType() {
        return RemoteServiceCommand.BodyType.JSON;
    }
}

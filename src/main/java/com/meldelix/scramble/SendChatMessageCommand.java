/*
 * Sends one chat message and turns the JSON reply into a WFChatMessage for the callback.
 * SendChatMessageParameters reads the four fields to build the POST body. parseJson delegates to
 * parseResponse, which hands the whole reply object to WFChatMessage.parseChatMessage.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFChatMessage;

public class SendChatMessageCommand extends BaseRemoteServiceCommand<WFChatMessage> {
    private static final String TAG = SendChatMessageCommand.class.getSimpleName();
    final String message;
    final int code;
    final long userId;
    final long gameId;

    @Override
    protected WFChatMessage parseJson(final JsonObject json) {
        return parseResponse(json);
    }

    /**
     * code, userId and gameId go into the body unchanged, as numbers.
     */
    public SendChatMessageCommand(Context context, String message, int code, long userId, long gameId,
                                  RemoteCallback<WFChatMessage> callback) {
        super(context, callback);
        this.message = message;
        this.code = code;
        this.userId = userId;
        this.gameId = gameId;
    }

    @Override
    protected RemoteServiceRequest getParameters() {
        return new SendChatMessageParameters(this);
    }

    protected WFChatMessage parseResponse(final JsonObject json) {
        WFChatMessage chatMessage = WFChatMessage.parseChatMessage(json);
        return chatMessage;
    }
}

// Stand-in for the Helpshift support SDK response parser (reads a message the server echoes back).
package com.helpshift.conversation;

import com.helpshift.account.dao.ProfileDTO;
import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.meldelix.scramble.AcceptedAppReviewMessage;
import com.meldelix.scramble.ConfirmationAcceptedMessage;
import com.meldelix.scramble.ConfirmationRejectedMessage;
import com.meldelix.scramble.LiveUpdateEvent;
import com.meldelix.scramble.PingEvent;
import com.meldelix.scramble.TypingActivityEvent;
import com.meldelix.scramble.UserTextMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    public UserTextMessage parseUserTextMessage(String json) {
        JSONObject o = read(json);
        return withId(new UserTextMessage(o.optString("body"), o.optString("created_at"), author(o)), o);
    }

    public AcceptedAppReviewMessage parseAcceptedAppReviewMessage(String json) {
        JSONObject o = read(json);
        JSONObject meta = o.optJSONObject("meta");
        String refers = meta == null ? null : meta.optString("refers", null);
        return withId(new AcceptedAppReviewMessage(o.optString("body"), o.optString("created_at"), author(o), refers), o);
    }

    public ConfirmationAcceptedMessage parseConfirmationAcceptedMessage(String json) {
        JSONObject o = read(json);
        return withId(new ConfirmationAcceptedMessage(o.optString("body"), o.optString("created_at"), author(o)), o);
    }

    public ConfirmationRejectedMessage parseConfirmationRejectedMessage(String json) {
        JSONObject o = read(json);
        return withId(new ConfirmationRejectedMessage(o.optString("body"), o.optString("created_at"), author(o)), o);
    }

    /** Reads one live-update message: [107, pingWaitMs] is a ping, [108, isTyping, timeoutMs] a typing event; anything else is a plain event. */
    public LiveUpdateEvent parseLiveUpdateEvent(String message) {
        try {
            JSONArray a = new JSONArray(message);
            switch (a.optInt(0)) {
                case 107:
                    return new PingEvent(a.optLong(1));
                case 108:
                    return new TypingActivityEvent(a.optBoolean(1), a.optLong(2));
                default:
                    return new LiveUpdateEvent();
            }
        } catch (JSONException e) {
            return new LiveUpdateEvent();
        }
    }

    /** Reads the profile the server answers; only its server id ("id") is used. */
    public ProfileDTO parseProfile(String json) {
        JSONObject o = read(json);
        return new ProfileDTO(null, null, o.optString("id", null), null, null, null, null, null, false);
    }

    private static <T extends ConversationMessage> T withId(T message, JSONObject o) {
        message.serverId = o.optString("id", null);
        return message;
    }

    private static String author(JSONObject o) {
        JSONObject author = o.optJSONObject("author");
        return author == null ? null : author.optString("name", null);
    }

    private static JSONObject read(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new RootAPIException(NetworkException.NON_RETRIABLE, e);
        }
    }
}

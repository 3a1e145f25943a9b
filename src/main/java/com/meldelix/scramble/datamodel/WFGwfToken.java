/*
 * Serializes a player id and up to two tokens, each with its own expiry in seconds, into a Gson
 * JsonObject. The values are set once in the constructor and only read after that. toJsonObject
 * builds the JSON, toString prints it, and the player id also acts as the server id from
 * WFModelObject.
 */
package com.meldelix.scramble.datamodel;

import com.google.gson.JsonObject;

public class WFGwfToken extends WFModelObject {
    private long mZid;
    private String mGameToken;
    private long mGameTokenExpirySeconds;
    private String mNetworkToken;
    private long mNetworkTokenExpirySeconds;

    /**
     * These are the top-level keys. JSON_KEY_TOKEN and JSON_KEY_EXPIRY are reused inside both
     * nested token objects, so the two blocks have the same shape and differ only by their parent
     * key.
     */
    public static final String JSON_KEY_ZID = "meldelix_player_id";
    public static final String JSON_KEY_GAME_TOKEN = "game_token";
    public static final String JSON_KEY_NETWORK_TOKEN = "network_token";
    public static final String JSON_KEY_TOKEN = "token";
    public static final String JSON_KEY_EXPIRY = "expiry";

    /**
     * Either token may be null. In that case toJsonObject leaves out its whole block, and the
     * expiry passed for it does not appear in the output.
     */
    public WFGwfToken(long zid, String gameToken, long gameTokenExpirySeconds, String networkToken, long networkTokenExpirySeconds) {
        mZid = zid;
        mGameToken = gameToken;
        mGameTokenExpirySeconds = gameTokenExpirySeconds;
        mNetworkToken = networkToken;
        mNetworkTokenExpirySeconds = networkTokenExpirySeconds;
    }

    public long getZid() {
        return mZid;
    }

    public String getGameToken() {
        return mGameToken;
    }

    public long getGameTokenExpirySeconds() {
        return mGameTokenExpirySeconds;
    }

    public String getNetworkToken() {
        return mNetworkToken;
    }

    public long getNetworkTokenExpirySeconds() {
        return mNetworkTokenExpirySeconds;
    }

    /**
     * The zid is always written. Each token block is added only when its token is non-null, so a
     * null token also drops its expiry, giving e.g.
     * {"meldelix_player_id":7,"game_token":{"token":"…","expiry":3600}}.
     */
    public JsonObject toJsonObject(){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(JSON_KEY_ZID, mZid);
        if(mGameToken != null){
            JsonObject gameToken = new JsonObject();
            gameToken.addProperty(JSON_KEY_TOKEN, mGameToken);
            gameToken.addProperty(JSON_KEY_EXPIRY, mGameTokenExpirySeconds);
            jsonObject.add(JSON_KEY_GAME_TOKEN, gameToken);
        }
        if(mNetworkToken != null){
            JsonObject networkToken = new JsonObject();
            networkToken.addProperty(JSON_KEY_TOKEN, mNetworkToken);
            networkToken.addProperty(JSON_KEY_EXPIRY, mNetworkTokenExpirySeconds);
            jsonObject.add(JSON_KEY_NETWORK_TOKEN, networkToken);
        }
        return jsonObject;
    }

    /**
     * The player id stands in as the server id, so two tokens for the same player share one server
     * id.
     */
    @Override
    public long getServerId() {
        return mZid;
    }
    /**
     * Gives the compact JSON text of toJsonObject, so a token object logged this way shows the
     * full token strings.
     */
    @Override
    public String toString() {
        return this.toJsonObject().toString();
    }
}

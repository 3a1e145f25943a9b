/*
 * Turns a server game JSON object into a WFGame and works out which listed user is the opponent of
 * a given user id. The instance form uses the id captured at construction. The static form lets
 * other parsers, such as the sync parser, reuse the same logic with their own id.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFGame;

import java.util.Date;

public abstract class GameRequest extends BaseRemoteServiceCommand
{
    private final long currentUserId;

    @Override
    protected Object parseJson(JsonObject jsonObject)
    {
        return parseGame(jsonObject);
    }

    protected GameRequest(final Context context, final RemoteCallback<WFGame> callback, final long currentUserId)
    {
        super(context, callback);
        this.currentUserId = currentUserId;
    }

    protected WFGame parseGame(final JsonObject gameObject)
    {
        return parseGame( gameObject, this.currentUserId );
    }

    public static WFGame parseGame(final JsonObject gameObject, final long userId)
    {
        // A missing id, creator id or days_left becomes -1, which marks the value as absent.
        long gameIdentifier = JsonUtils.getLongOr(gameObject, "id", -1);
        final Date createdAt = IsoDateUtils.parseIsoDate(JsonUtils.getStringOrEmpty(gameObject, "created_at"));
        final long createdByIdentifier = JsonUtils.getLongOr(gameObject,"created_by_user_id", -1);
        final boolean isMatchmaking = JsonUtils.getBoolean(gameObject, "is_matchmaking");
        final boolean wasMatchmaking = JsonUtils.getBoolean(gameObject, "was_matchmaking");
        final long randomSeed = JsonUtils.getLongOrZero(gameObject, "random_seed");
        final String gameData = JsonUtils.getJsonStringOr(gameObject, "game_data", "");
        final String crossPromoApp = JsonUtils.getStringOr(gameObject, "create_type", null);
        long opponentIdentifier = -1;
        String opponentDisplayName = null;

        JsonArray usersArray = JsonUtils.getJsonArray(gameObject, "users");
        // The first user is read before the size check, so the users array must hold at least one
        // entry.
        JsonObject user = usersArray.get(0).getAsJsonObject();

        // With a single user, the opponent stays -1 and the name stays null. Example: users [7, 9]
        // with userId 7; the first id matches, so the second entry supplies opponent 9 and its
        // name.
        if (usersArray.size() > 1) {
            // the opponent is the user that isn't the given one
            opponentIdentifier = JsonUtils.getLongOr(user, "id", -1);
            if (opponentIdentifier == userId) {
                user = usersArray.get(1).getAsJsonObject();
                opponentIdentifier = JsonUtils.getLongOrZero(user, "id");
            }
            opponentDisplayName = JsonUtils.getStringOrEmpty(user, "name");
        }
        final int daysLeft =  JsonUtils.getIntOr(gameObject, "days_left", -1);

        WFGame game = new WFGame(gameIdentifier, createdAt, createdByIdentifier, opponentIdentifier, opponentDisplayName, isMatchmaking, wasMatchmaking, randomSeed, 0, gameData, null, 0, crossPromoApp, daysLeft);
        return game;
    }
}

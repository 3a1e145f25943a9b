/*
 * Parses a sync response into one WFRemoteServiceSyncResult. It holds every game in the games
 * array, the moves and chat messages of those games flattened into two lists, and the updated user
 * with its notifications and experiment variants. Games go through GameRequest's static parser
 * with the userId given at construction, so each opponent is resolved from that user's side. The
 * local user's custom data is merged into the updated user before the result is returned.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFChatMessage;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.scramble.datamodel.WFRemoteServiceSyncResult;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SyncRequest extends BaseRemoteServiceCommand
{
    protected final long userId;

    @Override
    protected Object parseJson(final JsonObject jsonObject)
    {
        return parseSyncResult(jsonObject);
    }

    protected SyncRequest(final Context context, final RemoteCallback<WFRemoteServiceSyncResult> callback, final long userId)
    {
        super(context, callback);
        this.userId = userId;
    }

    protected WFRemoteServiceSyncResult parseSyncResult(JsonObject selfObject)
    {
        // The lists start empty, so a response without games still yields empty lists and never
        // null.
        List<WFMove> moves = new ArrayList<WFMove>();
        List<WFGame> parsedGames = new ArrayList<WFGame>();
        List<WFChatMessage> chatMessages = new ArrayList<WFChatMessage>();

        JsonArray gamesArray = JsonUtils.getJsonArray(selfObject, "games");
        if ((gamesArray != null) && (gamesArray.size() > 0)) {

            for (int count = 0; count < gamesArray.size(); count++) {
                JsonObject oneGameObject = gamesArray.get(count).getAsJsonObject();

                // this function simply expects one game object, no matter where it came from
                WFGame oneGame = GameRequest.parseGame(oneGameObject, this.userId);
                parsedGames.add(oneGame);

                JsonArray movesArray = JsonUtils.getJsonArray(oneGameObject, "moves");
                if ((movesArray != null) && (movesArray.size() > 0)) {
                    // Moves from all games are appended to one flat list in game order; chat
                    // messages are handled the same way below.
                    moves.addAll(WFMove.parseMoves(movesArray));
                }

                // parse the chat messages here
                JsonArray messagesArray = JsonUtils.getJsonArray(oneGameObject, "chat_messages");
                if ((messagesArray != null) && (messagesArray.size() > 0)) {
                    chatMessages.addAll(WFChatMessage.parseChatMessages(messagesArray, false));
                }
            }
        }

        JsonObject jUser = JsonUtils.getJsonObject(selfObject, "user");
        // The user object goes to the cross-play manager for its cross-promo apps before the user
        // result is parsed from it.
        ManagerRegistry.getCrossPlayManager().parseCrossPromoApps(jUser);
        WFUserResult userResult = WFUserResult.parseUserResult(jUser);

        WFUser updatedUser = null;
        List<LocalNotification> localNotifications = null;
        Map<String, Integer> experimentVariants = null;
        // Without a user result, the user, the notifications and the variants all stay null in the
        // sync result.
        if (userResult != null)
        {
            updatedUser = userResult.getUser();
            WFUser localUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
            if (localUser != null)
            {
                // When both sides have custom data, the server keys overwrite matching local keys
                // and local-only keys are kept. Example: local {a:1, b:2} plus server {b:3} gives
                // {a:1, b:3}. When the local user has none, a new map copied from the server's is
                // used.
                Map currentCustomData = localUser.getCustomData();

                // If the server sent no custom data, the updated user is left as parsed and no
                // local custom data is carried over.
                if (updatedUser.getCustomData() != null)
                {
                    if (currentCustomData == null)
                    {
                        currentCustomData = new HashMap(updatedUser.getCustomData());
                    }
                    else
                    {
                        currentCustomData.putAll(updatedUser.getCustomData());
                    }
                    updatedUser.setCustomData(currentCustomData);
                }
            }
            localNotifications = userResult.getLocalNotifications();
            experimentVariants = userResult.getExperimentVariants();
        }

        // -1 marks a response that has no tournament player count.
        long tournamentCount = JsonUtils.getLongOr(selfObject,
                "current_tournament_player_count",
                -1 );

        return new WFRemoteServiceSyncResult(parsedGames, moves, chatMessages, updatedUser, localNotifications, experimentVariants, tournamentCount );
    }
}

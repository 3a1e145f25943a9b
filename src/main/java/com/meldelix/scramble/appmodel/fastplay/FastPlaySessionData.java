/*
 * Builds a playable game for one fast play session from a server JSON reply. It reads the session
 * id, the event id and the move-submitted flag. From a nested "game" object it reads the player
 * ids and the board strings. It then asks GameManager for new FastPlay game data and wraps that in
 * a WFGame for the current user. The round length comes from the tournament fast play manager's
 * event data when that is present, and from the default constant otherwise.
 */
package com.meldelix.scramble.appmodel.fastplay;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.datamodel.GameData;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;

import java.util.ArrayList;
import java.util.List;

public class FastPlaySessionData {

    private static final String LOG_TAG = FastPlaySessionData.class.getSimpleName();

    public WFGame				mGame;
    public long			 		mSessionId;
    public long				 	mEventId;
    public boolean				mAlreadyPlayed;
    public List<Long>			mUserIds;
    public String   			mGameBoardString;
    public String				mBonusTilesString;

    /**
     * A failure at any step is logged and reported but not thrown again, so the object can come
     * out partly filled. If one of the first three reads fails, mUserIds stays null and mGame is
     * never built. mSessionId must be read before parseGame, because the WFGame is created with
     * it.
     */
    public FastPlaySessionData(JsonObject json) {
        try {
            mSessionId = JsonUtils.getLong(json, "quick_round_id");
            mEventId = JsonUtils.getLong(json, "event_id");
            mAlreadyPlayed = JsonUtils.getBooleanOr(json, "move_submitted", false);
            mUserIds = new ArrayList<Long>();
            parseGame(json);
        }
        catch(Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.getMessage());
            Crashlytics.logException(e);
        }
    }

    private void parseGame(JsonObject json) {
        JsonObject gameJson = JsonUtils.getJsonObject(json, "game");
        // With no "game" object, mGame and both board strings stay null, while the ids and the
        // flag keep their parsed values.
        if (gameJson != null){

            WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();

            JsonArray playersJson = JsonUtils.getJsonArray(gameJson, "users");
            if(playersJson != null && playersJson.size() > 0) {
                for (int j = 0; j < playersJson.size(); j++) {
                    long playerId = playersJson.get(j).getAsLong();
                    mUserIds.add(playerId);
                }
            }

            JsonObject gameBoard = gameJson.getAsJsonObject("gameboard");

            //parse tiles
            mGameBoardString = JsonUtils.getString(gameBoard, "bLetters");

            //parse bonus tiles
            mBonusTilesString = JsonUtils.getStringOr(gameBoard, "bBonus", ""); // pad with 0's to represent normal tiles
            // Pads the bonus string on the right with '0' up to the board's length. For example,
            // "12" on a 5-letter board becomes "12000". A bonus string that is already as long or
            // longer is left as it is.
            while (mBonusTilesString.length() < mGameBoardString.length()) {
                mBonusTilesString += "0";
            }

            // Grab/default the length of the fast play round that will populate the new game data
            int roundLength;
            FastPlayEventData eventData = ManagerRegistry.getTournamentFastPlayManager().getEventData();
            if (eventData != null) {
                roundLength = eventData.mRoundLengthSeconds;
            }
            else {
                roundLength = FastPlayEventData.DEFAULT_ROUND_LENGTH_SECONDS;
            }

            GameData gameData = GameManager.buildNewGameData( GameData.GameType.FastPlay, roundLength, new String[] { mGameBoardString }, new String[] { mBonusTilesString });
            // When there is no current user, -1 is passed in place of the owner's user id.
            mGame = new WFGame(mSessionId, (currentUser == null) ? -1 : currentUser.getUserId(), -1, null, gameData, WFGame.WFGameCreationType.FastPlay);
        }
    }
}

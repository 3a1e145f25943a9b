/*
 * Fetches one user's daily challenge scores across all periods. It turns them into a
 * DailyChallengeLeaderboardPlayerData in which each board id maps to that board's scores, keyed by
 * period offset.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.util.SparseArray;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.DailyChallengeLeaderboardPlayerData;

import java.util.Iterator;
import java.util.Map;

public class DailyChallengeLeaderboardCommand extends ScrambleRemoteCommand<DailyChallengeLeaderboardPlayerData> {
   String userId;

   public DailyChallengeLeaderboardCommand(Context context, String userId, RemoteCallback<DailyChallengeLeaderboardPlayerData> callback) {
      super(context, callback);
      this.userId = userId;
   }

   protected DailyChallengeLeaderboardPlayerData parseJson(JsonObject json) {
      return this.parseLeaderboard(json);
   }

   protected RemoteServiceRequest getParameters() {
      return new DailyChallengeLeaderboardParameters(this);
   }

   /**
    * Expects "data" to hold an object under the user id. That object's keys are board ids, and its
    * values are arrays of {period_offset, score}. If either object is absent, the chained
    * getAsJsonObject calls throw.
    */
   protected DailyChallengeLeaderboardPlayerData parseLeaderboard(JsonObject json) {
      JsonObject boards = json.get("data").getAsJsonObject().get(this.userId).getAsJsonObject();
      DailyChallengeLeaderboardPlayerData data = new DailyChallengeLeaderboardPlayerData(this.userId);
      Iterator boardIterator = boards.entrySet().iterator();

      while(boardIterator.hasNext()) {
         Map.Entry board = (Map.Entry)boardIterator.next();
         // Each board gets its own SparseArray, and a repeated period_offset within one board
         // keeps the last score. For example,
         // [{period_offset:0,score:40},{period_offset:1,score:25}] maps 0 to 40 and 1 to 25.
         SparseArray offsetScores = new SparseArray();
         Iterator scoreIterator = ((JsonElement)board.getValue()).getAsJsonArray().iterator();

         while(scoreIterator.hasNext()) {
            JsonObject score = ((JsonElement)scoreIterator.next()).getAsJsonObject();
            offsetScores.put(score.get("period_offset").getAsInt(), Long.valueOf(score.get("score").getAsLong()));
         }

         ((Map)data.mBoardOffsetScores).put(board.getKey(), offsetScores);
      }

      return data;
   }
}

/*
 * Requests scores on one board for a set of ids and converts the response into a list of
 * WFLeaderboardEntry objects, one per entry under the board id. The ids and filter are kept for
 * the request that LeaderboardIdsParams builds; parsing uses only boardId.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFLeaderboardEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LeaderboardCommand extends ScrambleRemoteCommand<List<WFLeaderboardEntry>> {
   Collection<String> ids;
   String boardId;
   String filter;

   protected List<WFLeaderboardEntry> parseJson(JsonObject json) {
      return this.parseEntries(json);
   }

   public LeaderboardCommand(Context context, Collection<String> ids, String boardId, String filter, RemoteCallback<List<WFLeaderboardEntry>> callback) {
      super(context, callback);
      this.ids = ids;
      this.boardId = boardId;
      this.filter = filter;
   }

   protected RemoteServiceRequest getParameters() {
      return new LeaderboardIdsParams(this);
   }

   /**
    * Reads data.<boardId> as an object. Its keys are ignored, and each value must carry "score"
    * and "extra". The entries follow the object's iteration order, and a missing board object
    * makes the chained calls throw.
    */
   protected List<WFLeaderboardEntry> parseEntries(JsonObject json) {
      ArrayList entries = new ArrayList();
      Iterator iterator = json.get("data").getAsJsonObject().get(this.boardId).getAsJsonObject().entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         JsonObject entryJson = ((JsonElement)entry.getValue()).getAsJsonObject();
         long score = entryJson.get("score").getAsLong();
         String extra = entryJson.get("extra").getAsString();

         // the user id travels in the "extra" field; -1 when it is not a number
         long userId;
         try {
            userId = Long.parseLong(extra);
         } catch (NumberFormatException e) {
            userId = -1L;
         }

         // Only the user id, score and board id are filled in; the other arguments are 0 or null.
         // An extra of "123" gives user 123, and an extra of "abc" gives -1.
         entries.add(new WFLeaderboardEntry(userId, 0, score, this.boardId, null, null, null));
      }

      return entries;
   }
}

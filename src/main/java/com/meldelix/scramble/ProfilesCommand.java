/*
 * Fetches profile fields for a group of users and returns them in a LongSparseArray. Each
 * constructor builds a users list and a comma-joined userIdsParam, which ProfilesParameters sends
 * in the request. The first constructor starts from WFUser objects; the second builds them from an
 * account-id-to-user-id map. In the response, the "profiles" object is keyed by account id, and
 * each requested field parses its own part into the Profile.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.Profile;
import com.meldelix.scramble.datamodel.WFUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProfilesCommand extends ScrambleRemoteCommand<LongSparseArray<Profile>> {
   /**
    * These field descriptors are used twice: to build the "fields" query parameter and to parse
    * each matching profile.
    */
   Profile.ProfileField[] fields;
   String userIdsParam;
   private List<WFUser> users;

   public ProfilesCommand(Context context, List<WFUser> users, Profile.ProfileField[] fields, RemoteCallback<LongSparseArray<Profile>> callback) {
      super(context, callback);
      this.users = users;
      this.fields = fields;

      // users without an account id cannot be looked up
      for(int i = this.users.size() - 1; i >= 0; --i) {
         // The loop walks backwards so that removing index i does not shift the entries still to
         // be visited. The list passed in is edited in place, so the caller's list is filtered
         // too.
         WFUser user = this.users.get(i);
         if(user == null || TextUtils.isEmpty(user.getMeldelixAccountId())) {
            this.users.remove(i);
         }
      }

      this.userIdsParam = joinAccountIds(this.users, ",");
   }

   public ProfilesCommand(Context context, Map<String, Long> accountIds, RemoteCallback<LongSparseArray<Profile>> callback, Profile.ProfileField[] fields) {
      super(context, callback);
      this.users = new ArrayList();
      this.fields = fields;

      WFUser user;
      for(Iterator iterator = accountIds.entrySet().iterator(); iterator.hasNext(); this.users.add(user)) {
         Map.Entry entry = (Map.Entry)iterator.next();
         // The map's Long value becomes the user id, and a null value would throw on unboxing. The
         // order of users follows the map's iteration order.
         user = new WFUser(((Long)entry.getValue()).longValue(), (String)null);
         user.setMeldelixAccountId((String)entry.getKey());
      }

      this.userIdsParam = joinAccountIds(this.users, ",");
   }

   /**
    * Returns null for a null collection and "" for an empty one. Account ids "a1" and "b2" with
    * separator "," give "a1,b2". A user whose account id is null appends the text "null".
    */
   protected static String joinAccountIds(Collection<WFUser> users, String separator) {
      Object joined;
      if(users == null) {
         joined = null;
      } else {
         StringBuilder builder = new StringBuilder();
         boolean first = true;
         Iterator iterator = users.iterator();

         while(iterator.hasNext()) {
            WFUser user = (WFUser)iterator.next();
            if(first) {
               first = false;
            } else {
               builder.append(separator);
            }

            builder.append(user.getMeldelixAccountId());
         }

         joined = builder.toString();
      }

      return (String)joined;
   }

   protected LongSparseArray<Profile> parseJson(JsonObject json) {
      return this.parseProfiles(json);
   }

   protected RemoteServiceRequest getParameters() {
      return new ProfilesParameters(this);
   }

   /**
    * Returns null when the response has no "profiles" object. Otherwise a Profile is made only for
    * users whose account id appears there, so the result can hold fewer entries than users.
    * Entries that share an mGwfId keep the later profile.
    */
   protected LongSparseArray<Profile> parseProfiles(JsonObject json) {
      JsonObject profilesJson = JsonUtils.getJsonObject(json, "profiles");
      LongSparseArray profiles;
      if(profilesJson == null) {
         profiles = null;
      } else {
         profiles = new LongSparseArray(this.users.size());
         Iterator iterator = this.users.iterator();

         while(iterator.hasNext()) {
            WFUser user = (WFUser)iterator.next();
            JsonObject profileJson = JsonUtils.getJsonObject(profilesJson, user.getMeldelixAccountId());
            if(profileJson != null) {
               Profile profile = new Profile(user.getUserId());
               // Every requested field reads from the same profileJson into the same Profile, in
               // array order.
               Profile.ProfileField[] profileFields = this.fields;
               int count = profileFields.length;

               for(int i = 0; i < count; ++i) {
                  profileFields[i].parseFromJsonIntoProfile(profile, profileJson);
               }

               profiles.put(profile.mGwfId, profile);
            }
         }
      }

      return profiles;
   }
}

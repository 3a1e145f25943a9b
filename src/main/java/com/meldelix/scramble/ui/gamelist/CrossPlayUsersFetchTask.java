/*
 * Builds the holder's cross-play user list off the UI thread and installs it afterwards. It reads
 * the cross-promo games for the configured cross-play app, then fetches profiles and users for
 * their ids. It pairs each game with a user, reusing a fetched user or creating a placeholder, and
 * applies profile data to it. The first user's account id is written to the holder in the
 * background, and onPostExecute checks it before replacing the list and repopulating the view.
 */
package com.meldelix.scramble.ui.gamelist;

import android.support.v4.util.LongSparseArray;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.CrossPlayManager;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.datamodel.Profile;
import com.meldelix.scramble.datamodel.WFUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class CrossPlayUsersFetchTask extends BackgroundTask<Void, List<WFUser>> {
   final CrossPlayViewHolder holder;

   CrossPlayUsersFetchTask(CrossPlayViewHolder holder) {
      this.holder = holder;
   }

   @Override
   protected List<WFUser> doInBackground(Void... params) {
      // Stays null when there are no games or no profiles, so onPostExecute leaves the holder
      // unchanged.
      List<WFUser> result = null;
      List games = ManagerRegistry.getCrossPlayManager().getApps(ScrambleAppConfig.getCrossPlayAppName()).getGames();
      if(games != null && games.size() != 0) {
         // Tags the holder's current first user with the first game's zid, the value onPostExecute
         // later compares against.
         this.holder.mCrossPlayUsers.get(0).setMeldelixAccountId(String.valueOf(((CrossPlayManager.CrossPromoGame)games.get(0)).getZid()));
         // Maps each game's zid, as a string, to its gwfid for the profile fetch; a duplicate zid
         // keeps the last game's gwfid.
         HashMap gwfIdsByZid = new HashMap();
         Iterator gameIterator = games.iterator();

         while(gameIterator.hasNext()) {
            CrossPlayManager.CrossPromoGame game = (CrossPlayManager.CrossPromoGame)gameIterator.next();
            gwfIdsByZid.put(String.valueOf(game.getZid()), Long.valueOf(game.getGwfid()));
         }

         LongSparseArray profiles = ManagerRegistry.getFriendsManager().fetchProfilesByMap(this.holder.mContext, gwfIdsByZid, Profile.FETCH_PROFILE_FIELDS);
         if(profiles != null && profiles.size() != 0) {
            ArrayList gwfIds = new ArrayList();
            gameIterator = games.iterator();

            while(gameIterator.hasNext()) {
               CrossPlayManager.CrossPromoGame game = (CrossPlayManager.CrossPromoGame)gameIterator.next();
               gwfIds.add(Long.valueOf(game.getGwfid()));
            }

            List users = ManagerRegistry.getFriendsManager().fetchUsers(this.holder.mContext, gwfIds);
            HashMap usersByZid = new HashMap();
            Iterator userIterator = users.iterator();

            while(userIterator.hasNext()) {
               WFUser user = (WFUser)userIterator.next();
               // Indexes fetched users by account id as a Long so each game can find its user by
               // zid.
               usersByZid.put(Long.valueOf(user.getMeldelixAccountId()), user);
            }

            ArrayList crossPlayUsers = new ArrayList();
            gameIterator = games.iterator();

            while(gameIterator.hasNext()) {
               CrossPlayManager.CrossPromoGame game = (CrossPlayManager.CrossPromoGame)gameIterator.next();
               WFUser user;
               if(usersByZid.containsKey(game.getZid())) {
                  user = (WFUser)usersByZid.get(game.getZid());
               } else {
                  // No fetched user for this zid, so a bare user is built from the gwfid and
                  // tagged with the zid.
                  user = new WFUser(game.getGwfid(), null);
                  user.setMeldelixAccountId(String.valueOf(game.getZid()));
               }

               // Every user, fetched or placeholder, is filled from the same profiles array.
               ManagerRegistry.getUserCenter().updateUserWithProfile(user, profiles);
               crossPlayUsers.add(user);
            }

            result = crossPlayUsers;
         }
      }

      return result;
   }

   @Override
   protected void onPostExecute(List<WFUser> crossPlayUsers) {
      // Installs the list only if its first account id matches the holder's first user, so a
      // result for a holder that has since moved to other data is ignored.
      if(crossPlayUsers != null && crossPlayUsers.size() != 0 && crossPlayUsers.get(0).getMeldelixAccountId() != null && crossPlayUsers.get(0).getMeldelixAccountId().equals(this.holder.mCrossPlayUsers.get(0).getMeldelixAccountId())) {
         this.holder.mCrossPlayUsers = crossPlayUsers;
         this.holder.populateView();
      }

   }
}

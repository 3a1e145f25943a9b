/*
 * Shows one user's profile (the signed-in user or another player) in a list backed by
 * UserProfileAdapter, and handles blocking, friending and challenging that user. Loading starts in
 * refreshData, which runs establishUsers, establishStats, establishRivalry and, when enabled,
 * generateTrophyCaseData in order on a pooled background task. Each step posts interim and final
 * results through the onUpdateData overloads, which hop to the UI thread, drop the update once
 * isFragmentLive() is false, and push the shared m-fields into the adapter. A
 * CurrentUserUpdatedEvent clears the cached fields so the next resume or tab selection reloads
 * them. Friend, unfriend and block actions go through confirmation dialogs and user-center
 * callbacks, and most clicks are counted in analytics.
 */
package com.meldelix.scramble.ui.userprofile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtGenus;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.tournaments.TournamentPlayer;
import com.meldelix.scramble.appmodel.tournaments.TournamentPlayerStats;
import com.meldelix.scramble.appmodel.tournaments.TournamentTable;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserStats;
import com.meldelix.scramble.events.CurrentUserUpdatedEvent;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.RematchFragment;
import com.meldelix.scramble.ui.common.OnTabClickedListener;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.friendsnavigator.FriendsNavigatorActivity;
import com.meldelix.scramble.ui.friendsnavigator.FriendsNavigatorFragment;
import com.meldelix.scramble.ui.settings.OptionsActivity;
import com.meldelix.scramble.ui.userstats.RivalryStats;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import de.greenrobot.event.EventBus;

/**
 * Header and button clicks reach this fragment through the two inner listener classes installed on
 * the adapter in onCreateView.
 */
public class UserProfileFragment extends RematchFragment implements OnTabClickedListener {
   /**
    * Dialog id of the spinner shown while a block request is pending; the block callback removes
    * the dialog by this same id.
    */
   public final static int USER_PROFILE_BLOCK_USER_WAITING_SPINNER_DIALOG_DIALOG_ID = 324224;
   private final static int USER_PROFILE_REMOVE_FRIEND_CONFIRMATION_DAILOG                      = 324222;
   private final static int USER_PROFILE_REQUEST_FRIEND_CONFIRMATION_DAILOG                     = 324225;

   /**
    * True while the profile shown is the signed-in user's own, and also while either user is still
    * null; it gates the edit actions, the analytics family and the reaction to
    * CurrentUserUpdatedEvent.
    */
   boolean                          mIsCurrentUser;
   WFUser                           mBaseUser;
   WFUser                           mProfileUser;
   WFUserStats                      mProfileUserStats;
   WFUserStats                      mBaseUserStats;
   /**
    * Navigation depth read from the arguments; newInstance stores 0, so analytics values of mDepth
    * + 1 come out as 1, or 0 when no arguments exist.
    */
   int                              mDepth = -1;
   boolean                          mCreateGameOnClick = false;
   WFGame.WFGameCreationType        mGameCreationType = null;
   /**
    * Read from the "refresh_on_game_create" argument, which newInstance never writes, so it stays
    * false unless another caller supplies it.
    */
   private boolean                  mRefreshOnGameCreate = false;
   private boolean                  mZTrackView = false;
   private boolean                  mIsCurrentFragment = false;
   String                           mCameFrom = null;

   private ListView                 mListView;
   UserProfileAdapter               mAdapter;

   /**
    * Packs the identity and flags into the arguments bundle; establishUsers reads the identity
    * keys back on the background thread and onCreateView reads the flags.
    */
   public static UserProfileFragment newInstance(long lUserId, String zId, String fbId,
                                                 boolean createGameOnClick, boolean viewZTrack, String cameFrom, boolean isMainNavScreen) {
      UserProfileFragment toReturn = new UserProfileFragment();
      Bundle args = new Bundle();
      args.putInt("depth", 0);
      args.putLong("user_id", lUserId);
      args.putString("z_id", zId);
      args.putString("fbid", fbId);
      args.putBoolean("create_game_on_click", createGameOnClick);
      args.putBoolean("ztrack_view", viewZTrack);
      args.putString("came_from", cameFrom);
      args.putBoolean("is_main_nav", isMainNavScreen);
      toReturn.setArguments(args);
      return toReturn;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Registration lasts until onDestroy, so events can arrive while no view exists;
      // onEventMainThread and refreshData guard against that.
      EventBus.getDefault().register(this, CurrentUserUpdatedEvent.class);
   }

   @SuppressLint("NewApi")
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      final View view = inflater.inflate(R.layout.user_profile_fragment, container, false);

      // The adapter is created before the arguments are read, and every onUpdateData path writes
      // into it, so none of them may run before this view exists.
      mAdapter = new UserProfileAdapter(this.getContext());
      mAdapter.setListeners(new HeaderListener(), new ButtonsListener());
      mListView = (ListView) view.findViewById(R.id.profile_list);
      mListView.setAdapter(mAdapter);

      final Bundle args = getArguments();
      if (args != null) {
         mZTrackView = args.getBoolean("ztrack_view");
         // Keys missing from the bundle fall back to defaults: false for the booleans and -1 for
         // depth.
         mDepth = args.getInt("depth", -1);
         mCreateGameOnClick = args.getBoolean("create_game_on_click");
         mGameCreationType = WFGame.WFGameCreationType.valueByName(args.getString("game_creation_type"));
         mRefreshOnGameCreate = args.getBoolean("refresh_on_game_create", false);
         mCameFrom = args.getString("came_from");
      }
      return view;
   }
   
   @Override
   public void onDestroy() {
      super.onDestroy();
      EventBus.getDefault().unregister(this, CurrentUserUpdatedEvent.class);
   }

   @Override
   public void onTabClicked(int currentlySelectedTabId, int tabId) {
      if (mListView != null) {
         // Reselecting the tab that is already showing scrolls back to the top; switching to it
         // from another tab does nothing here.
         if (currentlySelectedTabId == tabId) {
            mListView.smoothScrollToPosition(0);
         }
      }
   }

   /**
    * May be called from the background task; the fields are written only on the UI thread and only
    * while the fragment is live, so late results after teardown are dropped.
    */
   private void onUpdateData(final WFUser base, final WFUser profile) {
      ThreadUtils.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            if (isFragmentLive()) {
               mBaseUser = base;
               mProfileUser = profile;
               // Example: base id 5 with profile id 5 gives true, while profile id 9 gives false.
               // A null user on either side also counts as the own profile.
               mIsCurrentUser = (base == null || profile == null || base.matchesUserId(profile));
               onUpdateData();
            }
         }
      });
   }

   private void onUpdateData(final WFUserStats base, final WFUserStats profile) {
      ThreadUtils.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            if (isFragmentLive()) {
               mBaseUserStats = base;
               mProfileUserStats = profile;
               onUpdateData();
            }
         }
      });
   }

   private void onUpdateData(final RivalryStats data) {
      ThreadUtils.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            if (isFragmentLive()) {
               mAdapter.setHeadToHeadProgressBar(data);
            }
         }
      });
   }

   /**
    * Pushes the current four user and stats fields, plus the block-menu flag, into the adapter. It
    * runs directly on the UI thread and otherwise posts itself there, because refreshData and the
    * friend callbacks may call it from other threads.
    */
   final void onUpdateData() {
      if (ThreadUtils.isCallingOnUiThread()) {
         if (isFragmentLive()) {
            mAdapter
                .setUser(mProfileUser, mProfileUserStats, mBaseUser, mBaseUserStats, showOptionToBlock(), mIsCurrentUser);
         }
      } else {
         ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               if (isFragmentLive()) {
                  mAdapter.setUser(mProfileUser, mProfileUserStats, mBaseUser, mBaseUserStats, showOptionToBlock(), mIsCurrentUser);
               }
            }
         });
      }
   }

   /**
    * Stores the trophy list, then re-pushes the user data so the adapter redraws with both.
    */
   private void onUpdateData(final List<Pair<TournamentTable, Integer>> trophyCaseData, final long userLevel) {
      ThreadUtils.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            if (isFragmentLive()) {
               mAdapter.setTrophyData(trophyCaseData, userLevel);
               onUpdateData();
            }
         }
      });
   }

   /**
    * Does nothing unless showOptionToBlock allows it. The reason dialog receives this fragment,
    * and a chosen reason is handled by requestUserBlocked.
    */
   final void showBlockPopup() {
      if (showOptionToBlock()) {
         zTrackProfileEvent(ZtPhylum.BLOCK, ZtClass.CLICK, 1);
         showDialog(UserProfileBlockingReasonDialog.newInstance(mProfileUser != null ? mProfileUser.getShortDisplayName() : null, this));
      }
   }

   /**
    * An empty reason is counted as a cancel and nothing is sent. Otherwise a spinner is shown and
    * the profile user's id is sent alone in a one-element block list.
    */
   public void requestUserBlocked(String reason, final int blockReasonIndex) {
      if (!TextUtils.isEmpty(reason) && mProfileUser != null) {
         showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(
             getContext(), USER_PROFILE_BLOCK_USER_WAITING_SPINNER_DIALOG_DIALOG_ID,
             getString(R.string.general_please_wait)
         ), true);
         zTrackProfileEvent(ZtPhylum.BLOCK, ZtClass.CONFIRM, blockReasonIndex);
         final List<Long> blocked = new ArrayList<Long>();
         blocked.add(mProfileUser.getUserId());
         ManagerRegistry
             .getUserCenter()
             .blockOneWayFriend(
                 blocked,
                 reason,
                 new WFCallback<Void>() {
                    @Override
                    public void onError(WFAppModelErrorCode errorCode, String message) {
                       handleBlockResult(false);
                    }

                    @Override
                    public void onComplete(Void result) {
                       handleBlockResult(true);
                    }

                    // The callback may arrive after the fragment is gone, hence the liveness check
                    // before touching dialogs. Success closes the host activity. Failure shows an
                    // error naming the user, or reloads the data when the profile user has since
                    // been cleared.
                    private void handleBlockResult(boolean success) {
                       if (isFragmentLive()) {
                          removeDialog(USER_PROFILE_BLOCK_USER_WAITING_SPINNER_DIALOG_DIALOG_ID);
                          if (success) {
                             getActivity().finish();
                          } else {
                             if (mProfileUser != null) {
                                showErrorMessage(
                                    getString(R.string.application_name),
                                    getString(R.string.user_profile_block_failed, mProfileUser.getShortDisplayName()));
                             } else {
                                refreshData(false);
                             }
                          }
                       }
                    }
                 });
      } else {
         zTrackProfileEvent(ZtPhylum.BLOCK, ZtClass.CANCEL, 1);
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      // Loads only when nothing is cached yet (mBaseUser is null), so returning to the screen
      // reuses the data already shown.
      refreshDataIfNecessary();
      zTrackProfileViewed();
   }

   /**
    * Acts only on a change of state. Becoming current triggers the same lazy load and view count
    * as onResume.
    */
   public void setCurrentFragment(boolean isCurrent) {
      if (mIsCurrentFragment != isCurrent) {
         mIsCurrentFragment = isCurrent;
         if (mIsCurrentFragment) {
            refreshDataIfNecessary();
            zTrackProfileViewed();
         }
      }
   }

   /**
    * Only the own profile reacts. The data is cleared so a later resume or tab selection reloads
    * it, and it is refetched right away with force when this fragment is the current one.
    */
   public void onEventMainThread(CurrentUserUpdatedEvent event) {
      if (mIsCurrentUser) {
         clearData();
         if (mIsCurrentFragment) {
          refreshData(true);
         }
      }
   }

   private void clearData() {
      mBaseUser = null;
      mProfileUser = null;
      mBaseUserStats = null;
      mProfileUserStats = null;
      // Resetting this flag to false makes further CurrentUserUpdatedEvents ignored until
      // onUpdateData posts a user pair again.
      mIsCurrentUser = false;
   }

   private void refreshDataIfNecessary() {
      if (mBaseUser == null) {
         refreshData(false);
      }
   }

   final void refreshData(final boolean forceRefresh) {
      if (isFragmentLive()) {
         // Pushes whatever is cached now, possibly all nulls, so the adapter shows its current
         // state before the background load starts.
         onUpdateData();
         final BackgroundTask<Bundle, Void> bg = new BackgroundTask<Bundle, Void>() {
            @Override
            public Void doInBackground(Bundle... params) {
               // The order matters: stats and rivalry need the users returned here, and trophies
               // use the profile user at index 1. The friends-count analytics runs last.
               final WFUser[] users = establishUsers(params[0], forceRefresh);
               establishStats(users[0], users[1], forceRefresh);
               establishRivalry(users[0], users[1]);
               if (ScrambleAppConfig.isTournamentBadgeEnabled()) {
                 generateTrophyCaseData(users[1]);
               }
               zTrackProfileFriends();
               return null;
            }
         };
         bg.executePooled(getArguments());
      }
   }

   /**
    * Returns {base, profile}. Base is the current user and may be null. Profile is base itself
    * when no id is given (-1) or when the id matches base. Otherwise it is the cached user, or a
    * placeholder built from the bundle's name and image fields.
    */
   final WFUser[] establishUsers(Bundle args, boolean forceRefresh) {
      WFUser base = null;
      WFUser profile = null;
      long lUserId = -1;
      String zId = null;
      String fbId = null;
      String name = null;
      String firstName = null;
      String lastName = null;
      String gwfImageUrl = null;
      if (args != null) {
         lUserId = args.getLong("user_id", -1);
         zId = args.getString("z_id");
         fbId = args.getString("fbid");
         name = args.getString("name");
         firstName = args.getString("first_name");
         lastName = args.getString("last_name");
         gwfImageUrl = args.getString("gwf_image_url");

      }

      base = ManagerRegistry.getUserCenter().getCurrentUserSafe();
      if (lUserId == -1 || (base != null  && base.getUserId() == lUserId)) {
         profile = base;
      } else {
         profile = ManagerRegistry.getUserCenter().getUser(lUserId);
         if (profile == null) {
            profile = new WFUser(lUserId, name);
            profile.setMeldelixAccountId(zId);
            profile.setFacebookId(fbId);
            profile.setFirstName(firstName);
            profile.setLastName(lastName);
            profile.setGwfImageUrl(gwfImageUrl);
         }
      }
      // A forced refresh, or a profile with no Meldelix account id (as a placeholder usually has),
      // triggers a blocking fetch. The interim data is posted first so the screen fills in while
      // the fetch runs.
      if(forceRefresh || (profile != null && TextUtils.isEmpty(profile.getMeldelixAccountId()))) {
         onUpdateData(base, profile);
         WFUser gwfUser = null;
         if(profile != null) {
            gwfUser = ManagerRegistry.getUserCenter().fetchGWFUser(profile.getUserId(), false);
         }
         // The fetched user replaces the profile only if it carries a Meldelix account id;
         // otherwise the placeholder or cached user is kept.
         if(gwfUser != null && !TextUtils.isEmpty(gwfUser.getMeldelixAccountId())) {
            profile = gwfUser;
         }
      }
      // Posted even when the fetch above ran, so the adapter always ends up with the final pair.
      onUpdateData(base, profile);
      return new WFUser[] { base, profile };
   }

   /**
    * Both users must be known. The stats fetch is a blocking call on the current thread, so this
    * runs only from the background task.
    */
   final void establishStats(WFUser base, WFUser profile, boolean forceRefresh) {
      if (isFragmentLive() && base != null && profile != null) {
         boolean baseIsProfile = profile.matchesUserId(base);
         List<WFUser> usersRequiringStatsRefresh = new ArrayList<WFUser>();
         WFUserStats baseStats = ManagerRegistry.getUserCenter().getUserStats(base.getUserId());
         // The base user's stats are refetched when forced, missing or expired, and only if the
         // base user has an account id.
         if ((forceRefresh || baseStats == null || baseStats.isExpired()) && base.getMeldelixAccountId() != null) {
            usersRequiringStatsRefresh.add(base);
         }
         WFUserStats profileStats = ManagerRegistry.getUserCenter().getUserStats(profile.getUserId());
         // Profile stats also count as stale when they lack the one-way friends list, or when
         // neither the user nor the stats carry a created-at value.
         if (forceRefresh || profileStats == null || profileStats.isExpired() || !profileStats.hasOneWayFriendsList() || ((profile.getCreatedAt() == null) && !profileStats.hasCreatedAt())) {
            // On the own profile the same user is added only if base was not already queued.
            // Example: when base stats are expired the list is [base], profile is skipped, and the
            // single result fills both slots below.
            if (profile.getMeldelixAccountId() != null && (!baseIsProfile || usersRequiringStatsRefresh.size() == 0)) {
               usersRequiringStatsRefresh.add(profile);
            }
         }
         // Detailed stats are requested only for the own profile.
         final boolean detailedStats = baseIsProfile;
         if (!CollectionUtils.isEmpty(usersRequiringStatsRefresh)) {
            // Posts the cached stats first so the screen is not left empty while the fetch blocks.
            onUpdateData(baseStats, profileStats);
            final List<WFUserStats> freshStats = ManagerRegistry.getUserCenter().fetchUserStatsOnCurrentThread(usersRequiringStatsRefresh, detailedStats);
            if (!CollectionUtils.isEmpty(freshStats)) {
               for (WFUserStats stats : freshStats) {
                  // Both ids are checked independently, so one result can fill both base and
                  // profile stats when they are the same user.
                  if (stats.mPlayerId == base.getUserId()) {
                     baseStats = stats;
                  }
                  if (stats.mPlayerId == profile.getUserId()) {
                     profileStats = stats;
                  }
               }
            }
         }
         onUpdateData(baseStats, profileStats);
      }
   }

   /**
    * Not used on the own profile. refreshRivalry is called on this background thread, and its
    * result goes to the head-to-head bar on the UI thread.
    */
   final void establishRivalry(WFUser baseUser, WFUser profileUser) {
      if (baseUser != null && profileUser != null) {
         if (profileUser.matchesUserId(baseUser)) {
            return;
         }
         onUpdateData(ManagerRegistry.getUserCenter().refreshRivalry(profileUser.getUserId()));
      }
   }

   final void generateTrophyCaseData(WFUser user) {
     // A null user is still queried, under id -1.
     final long userId = (user == null) ? -1 : user.getUserId();

     List<Long> users = Arrays.asList(userId);
     ManagerRegistry.getUserCenter().getUserTournamentStats(users, new WFCallback<Map<String, TournamentPlayer>>() {
       @Override
       public void onError(WFAppModelErrorCode errorCode, String message) {
         List<Pair<TournamentTable, Integer>> trophyCases = new ArrayList<Pair<TournamentTable, Integer>>();
         onUpdateData(trophyCases, 1);
       }

       @Override
       public void onComplete(Map<String, TournamentPlayer> result) {
         List<Pair<TournamentTable, Integer>> trophyCases = new ArrayList<Pair<TournamentTable, Integer>>();
         List<TournamentTable> tables = ManagerRegistry.getTournamentCenter().getTournamentTables();
         long userLevel = 1;

         // The result map is keyed by the user id as a decimal string.
         String userIdString = String.valueOf(userId);
         TournamentPlayer player = (result != null) ? result.get(userIdString) : null;
         Map<String, TournamentPlayerStats> userStats = (player != null) ? player.mUserStats : null;
         // Every non-null table gets an entry, with 0 wins when the user has no stats for it. The
         // level comes from the last table that has stats. Example: stats for tables A (level 3)
         // and C (level 5) of A, B, C give level 5, and no stats at all leave the default 1.
         for (TournamentTable table : tables) {
           if (table == null) {
             continue;
           }
           String tournamentName = table.mName;
           if (userStats == null || !userStats.containsKey(tournamentName)) {
             trophyCases.add(new Pair<TournamentTable, Integer>(table, 0));
             continue;
           }
           TournamentPlayerStats playerStats = userStats.get(tournamentName);
           if (playerStats == null) {
             trophyCases.add(new Pair<TournamentTable, Integer>(table, 0));
           } else {
             trophyCases.add(new Pair<TournamentTable, Integer>(table, playerStats.mAllTime1stPlaceWins));
             userLevel = playerStats.mLevel;
           }
         }

         onUpdateData(trophyCases, userLevel);
       }
     });
   }

   /**
    * Requires base stats and a profile user with an account id. If the base user has blocked no
    * one, the bot and already-blocked checks are skipped; otherwise the profile must be neither a
    * bot nor already blocked.
    */
   final boolean showOptionToBlock() {
      return (mBaseUserStats != null
              && mProfileUser != null
              && !TextUtils.isEmpty(mProfileUser.getMeldelixAccountId())
              && (mBaseUserStats.getNumberOfBlockedUsers() == 0
                  || (!(ManagerRegistry.getUserCenter().isBotOpponent(mProfileUser.getUserId(), true))
                      && !mBaseUserStats.isBlockedUser(mProfileUser.getUserId()))));
   }

   private void zTrackProfileViewed() {
      if (mZTrackView) {
         // The value is depth + 1, for example 1 for a screen built by newInstance.
         zTrackProfileEvent(ZtPhylum.VIEW, null, (mDepth + 1));
      }
   }

   final void zTrackProfileFriends() {
      if (mZTrackView) {
         // Sends -1 as the detail when the profile stats are not loaded yet.
         int friendsCount = mProfileUserStats == null ? -1 : mProfileUserStats.getNumberOfOneWayFriends();
         zTrackProfileEvent(ZtPhylum.FRIENDS, String.valueOf(friendsCount), 1);
      }
   }

   /**
    * Every profile event carries the own/friend/stranger family, the came_from source, and the
    * profile user's id as a string, or null when no profile is loaded.
    */
   final void zTrackProfileEvent(ZtPhylum eventAction, Object eventDetail, int value) {
      String profileUserId = mProfileUser == null ? null : String.valueOf(mProfileUser.getUserId());
      Services.getAnalytics().count(ZtCounter.FLOWS, ZtKingdom.USER_PROFILE, eventAction, eventDetail, getZTrackProfileFamily(), mCameFrom, value, profileUserId);
   }

   /**
    * Own profile takes precedence over friend. Since isFriend is false until the base stats load,
    * an early event on another user's profile counts as a stranger.
    */
   private ZtPhylum getZTrackProfileFamily() {
      ZtPhylum profileType;
      if (mIsCurrentUser) {
         profileType = ZtPhylum.MY_PROFILE;
      }
      else if (isFriend()) {
         profileType = ZtPhylum.FRIEND_PROFILE;
      }
      else {
         profileType = ZtPhylum.STRANGER_PROFILE;
      }

      return profileType;
   }

   class HeaderListener implements ProfileHeaderView.ProfileHeaderListener {
      @Override
      public void onEditClicked() {
         // Editing is offered only on the own profile, with the same action and count as the
         // cover-picture click.
         if (mIsCurrentUser && mProfileUser != null && isFragmentLive()) {
            getActivity().startActivity(EditProfileActivity.newIntent(getActivity(), mProfileUser));
            Services.getAnalytics().count(ZtCounter.FLOWS, ZtKingdom.USER_PROFILE, ZtPhylum.EDIT, ZtClass.CLICK, ZtFamily.MY_PROFILE, ZtGenus.PROFILE, 1, null);
         }
      }

      @Override
      public void onSettingsClicked() {
         if (isFragmentLive()) {
            getActivity().startActivity(new Intent(getActivity(), OptionsActivity.class));
         }
      }

      @Override
      public void onHelpClicked() {
         if (isFragmentLive()) {
            // When showHelp returns false, an okay dialog explains that an internet connection is
            // required.
            if (!ManagerRegistry.getSettingsManager().showHelp(getActivity())) {
               showDialog(WFNewAlertDialogFragment.createGeneralOkayDialog(getContext(),
                   89,
                   getSafeString(R.string.error_message_internet_connection_required_title),
                   getSafeString(R.string.error_message_internet_connection_required_message,
                                 ScrambleApplication.getInstance().getApplicationName())));
            }
         }
      }

      @Override
      public void onDropdownMenuClicked() {
         showBlockPopup();
      }

      @Override
      public void onProfilePictureClicked() {
         // A picture dialog opens only when there is something to show: a valid Facebook id or a
         // non-empty image URL.
         if (mProfileUser != null && (mProfileUser.hasValidFacebookId() || !TextUtils.isEmpty(mProfileUser.getGwfImageUrl()) ) && isFragmentLive()) {
            showDialog(UserProfilePictureDialog.newInstance(mProfileUser));
         }
      }

      @Override
      public void onProfileCoverPictureClicked() {
        if (mIsCurrentUser && mProfileUser != null && isFragmentLive()) {
          getActivity().startActivity(EditProfileActivity.newIntent(getActivity(), mProfileUser));
          Services.getAnalytics().count(ZtCounter.FLOWS, ZtKingdom.USER_PROFILE, ZtPhylum.EDIT, ZtClass.CLICK, ZtFamily.MY_PROFILE, ZtGenus.PROFILE, 1, null);
        }
      }
   }

   class ButtonsListener implements ProfileButtonsView.ProfileButtonsListener {
      @Override
      public void onFriendsListClicked() {
         // Ignored while a game is being created (mCreatingGame is set).
         if (mCreatingGame || mProfileUser == null) {
            return;
         }
         zTrackProfileEvent(ZtPhylum.FRIENDS, ZtClass.CLICK, 1);
         Intent toStart = new Intent(getActivity(), FriendsNavigatorActivity.class);
         toStart.putExtra("show_invitable_friends", false);
         toStart.putExtra("opponent_type", FriendsNavigatorFragment.OpponentType.Friends.ordinal());
         // The extras use the same keys establishUsers reads, so a screen opened from the friends
         // list can build a placeholder for this user. Depth is passed on unchanged.
         toStart.putExtra("user_id", mProfileUser.getUserId());
         toStart.putExtra("z_id", mProfileUser.getMeldelixAccountId());
         toStart.putExtra("fbid", mProfileUser.getFacebookId());
         toStart.putExtra("name", mProfileUser.getShortDisplayName());
         toStart.putExtra("first_name", mProfileUser.getFirstName());
         toStart.putExtra("last_name", mProfileUser.getLastName());
         toStart.putExtra("gwf_image_url", mProfileUser.getGwfImageUrl());
         toStart.putExtra("depth", mDepth);
         toStart.putExtra("came_from", mCameFrom);
         toStart.putExtra("create_game_on_click", mCreateGameOnClick);
         startActivity(toStart);
      }

      @Override
      public void onChallengeClicked() {
         if (mProfileUser == null || mCreatingGame) {
            return;
         }
         zTrackProfileEvent(ZtPhylum.CREATE_GAME, ZtClass.CLICK, (mDepth + 1));
         // The creation type comes from the "game_creation_type" argument and may be null when
         // that key is absent.
         challenge(mProfileUser.getUserId(), mGameCreationType);
      }

      @Override
      public void onAddFriendClicked() {
         // The same button toggles between unfriend and friend request, based on the base user's
         // one-way friend list.
         if(UserProfileFragment.this.isFriend()) {
            showRemoveFriendConfirmationDialog();
         } else {
            showRequestFriendConfirmationDialog();
         }
      }
   }

   /**
    * Yes counts a confirm, closes the dialog and sends the request. No and cancel both count as a
    * cancel. The neutral button does nothing.
    */
   protected void showRequestFriendConfirmationDialog() {
      zTrackProfileEvent(ZtPhylum.ADD_FRIEND, ZtClass.CLICK, 1);

      WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), USER_PROFILE_REQUEST_FRIEND_CONFIRMATION_DAILOG);
      builder.setTitle(getString(R.string.user_profile_request_friend_message, mProfileUser.getShortDisplayName()));
      builder.setPositiveButton(getString(R.string.general_yes));
      builder.setNegativeButton(getString(R.string.general_no));

      WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener listener =
          new WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClicked(int requestCode, String tag) {
              zTrackProfileEvent(ZtPhylum.ADD_FRIEND, ZtClass.CONFIRM, 1);
              removeDialog(USER_PROFILE_REQUEST_FRIEND_CONFIRMATION_DAILOG);
              requestFriend();
            }

            @Override
            public void onNeutralButtonClicked(int requestCode, String tag) {
            }

            @Override
            public void onNegativeButtonClicked(int requestCode, String tag) {
              zTrackProfileEvent(ZtPhylum.ADD_FRIEND, ZtClass.CANCEL, 1);
            }

            @Override
            public void onDialogCanceled(int requestCode, String tag, boolean userWantsToEnableConsent) {
              zTrackProfileEvent(ZtPhylum.ADD_FRIEND, ZtClass.CANCEL, 1);
            }
          };

      WFNewAlertDialogFragment dialog = builder.create();
      dialog.setDialogListener(listener);
      showDialog(dialog);
   }

   /**
    * Mirrors the friend-request dialog, but the positive button calls requestUnfriend.
    */
   protected void showRemoveFriendConfirmationDialog() {
      zTrackProfileEvent(ZtPhylum.UNFRIEND, ZtClass.CLICK, 1);

      WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), USER_PROFILE_REMOVE_FRIEND_CONFIRMATION_DAILOG);
      builder.setTitle(getString(R.string.user_profile_remove_friend_message, mProfileUser.getShortDisplayName()));
      builder.setPositiveButton(getString(R.string.general_yes));
      builder.setNegativeButton(getString(R.string.general_no));

      WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener listener =
          new WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClicked(int requestCode, String tag) {
              zTrackProfileEvent(ZtPhylum.UNFRIEND, ZtClass.CONFIRM, 1);
              removeDialog(USER_PROFILE_REMOVE_FRIEND_CONFIRMATION_DAILOG);
              requestUnfriend();
            }

            @Override
            public void onNeutralButtonClicked(int requestCode, String tag) {
            }

            @Override
            public void onNegativeButtonClicked(int requestCode, String tag) {
              zTrackProfileEvent(ZtPhylum.UNFRIEND, ZtClass.CANCEL, 1);
            }

            @Override
            public void onDialogCanceled(int requestCode, String tag, boolean userWantsToEnableConsent) {
              zTrackProfileEvent(ZtPhylum.UNFRIEND, ZtClass.CANCEL, 1);
            }
          };

      WFNewAlertDialogFragment dialog = builder.create();
      dialog.setDialogListener(listener);
      showDialog(dialog);
   }

   /**
    * The progress dialog is removed on both outcomes. On success the data is re-pushed and a
    * CurrentUserUpdatedEvent is posted, which this fragment itself acts on only when showing the
    * own profile.
    */
   final void requestUnfriend() {
      if (mProfileUser != null) {
         showProgress();
         List<Long> friends = new ArrayList<Long>();
         friends.add(mProfileUser.getUserId());
         ManagerRegistry.
             getUserCenter().
             removeFriend(friends, new WFCallback<Void>() {
               @Override
               public void onError(WFAppModelErrorCode errorCode, String message) {
                  hideProgress();
               }

               @Override
               public void onComplete(Void result) {
                  onUpdateData();
                  hideProgress();
                  EventBus.getDefault().post(new CurrentUserUpdatedEvent());
               }
             });
      }
   }

   /**
    * Same flow as requestUnfriend, using addFriend.
    */
   final void requestFriend() {
      if (mProfileUser != null) {
         showProgress();
         List<Long> friends = new ArrayList<Long>();
         friends.add(mProfileUser.getUserId());
         ManagerRegistry.getUserCenter().addFriend(
                 friends,
                 new WFCallback<Void>() {
            @Override
            public void onError(WFAppModelErrorCode errorCode, String message) {
               hideProgress();
            }

            @Override
            public void onComplete(Void result) {
               onUpdateData();
               hideProgress();
               EventBus.getDefault().post(new CurrentUserUpdatedEvent());
            }
         });
      }
   }

   private void showProgress() {
      showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(
          getContext(), 75, getSafeString(R.string.general_please_wait)));
   }

   /**
    * Removes the progress dialog by the id 75 that showProgress uses.
    */
   final void hideProgress() {
      removeDialog(75);
   }

   final boolean isFriend() {
      return mBaseUserStats != null && mProfileUser != null ? mBaseUserStats.isOneWayFriend(mProfileUser.getUserId()) : false;
   }

   @Override
   protected void refreshUI() {
      // Reloads without forcing, so cached users and fresh stats are reused.
      refreshData(false);
   }

   @Override
   protected void setCurrentGame(WFGame game) {
      if (mRefreshOnGameCreate) {
         // When the flag from the arguments is set, a game-list sync is requested through the
         // session manager before the game is handed to the superclass.
         Services.getSessionManager().putBoolean("ForceGameListSync", true);
      }
      super.setCurrentGame(game);
   }
}

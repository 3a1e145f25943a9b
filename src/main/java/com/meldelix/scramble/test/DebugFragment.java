/*
 * Builds a developer debug menu as a two-level expandable list and turns each tapped label into an
 * action: opening screens, showing sample dialogs, sending test notifications, changing inventory,
 * streak and maintenance data, and holding memory on purpose. onCreateView builds the label tables
 * and the adapter and hands both click listeners this fragment. Those listeners reach the private
 * state through the public static accessors and pass a label to handleDebugAction through
 * runDebugAction, which matches it by exact string against a long if-else chain. The ad-removal
 * flag is read once when the view is built and drives both a menu label and the guard of its
 * action. A static list keeps leaked blocks alive across fragment instances until it is cleared.
 */
package com.meldelix.scramble.test;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.DebugChildClickListener;
import com.meldelix.scramble.DebugClearClickListener;
import com.meldelix.scramble.DebugExpandableAdapter;
import com.meldelix.scramble.DebugGroupClickListener;
import com.meldelix.scramble.DebugSaveClickListener;
import com.meldelix.scramble.DebugViewRunnable;
import com.meldelix.scramble.FlairAnimationListener;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.MiniStoreDialogClickListener;
import com.meldelix.scramble.DailyRewardDialogClickListener;
import com.meldelix.scramble.SetNowAndMinuteListener;
import com.meldelix.scramble.SetNowPlus10ClickListener;
import com.meldelix.scramble.SetNowPlus60ClickListener;
import com.meldelix.scramble.ShowSampleUserRunnable;
import com.meldelix.scramble.SocialShareImages;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.SortToggleListener;
import com.meldelix.scramble.UnlockFlashHideListener;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallenge;
import com.meldelix.scramble.datamodel.GameData;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.chat.ChatActivity;
import com.meldelix.scramble.ui.dailychallenge.DailyChallengeFailDialog;
import com.meldelix.scramble.ui.dailychallenge.DailyChallengeStreakDialog;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.game.sprites.BoardType;
import com.meldelix.scramble.ui.gameend.GameEndActivity;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.gamescore.GameScoreActivity;
import com.meldelix.scramble.ui.gamescore.HighestAchievementDialog;
import com.meldelix.scramble.ui.gamestart.GameStartActivity;
import com.meldelix.scramble.ui.general.RateMePopupDialogHelper;
import com.meldelix.scramble.ui.launch.MainActivity;
import com.meldelix.scramble.ui.leaderboard.LeaderboardActivity;
import com.meldelix.scramble.ui.login.UserLoginOptionsDialogFragment;
import com.meldelix.scramble.ui.motd.MatchOfTheDayRewardDialog;
import com.meldelix.scramble.ui.starterpack.StarterPackManager;
import com.meldelix.scramble.ui.starterpack.StarterPackManager.DisplayReason;
import com.meldelix.scramble.ui.store.MarketingPopupActivity;
import com.meldelix.scramble.ui.store.MarketingPopupFragment.MarketingPopupType;
import com.meldelix.scramble.ui.tournaments.TournamentBracketActivity;
import com.meldelix.scramble.ui.tournaments.dialogs.TournamentDialogRoundResults;
import com.meldelix.scramble.ui.tournaments.dialogs.TournamentDialogSpinner;
import com.meldelix.scramble.ui.tournaments.dialogs.TournamentDialogStatistics;
import com.meldelix.scramble.ui.tournaments.dialogs.TournamentDialogWinLose;
import com.meldelix.scramble.ui.tournaments.dialogs.TournamentDialogWinLose.TournamentDialogWinLoseDialogListener;
import com.meldelix.scramble.ui.userprofile.UserProfileActivity;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.scramble.util.SoloModeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Debug screen fragment. It also implements the tournament win/lose dialog listener, and it passes
 * itself to the win/lose dialogs it opens, so share taps in those dialogs come back to
 * onShareClicked here.
 */
@SuppressLint("NewApi")
public class DebugFragment extends BaseFragment implements TournamentDialogWinLoseDialogListener {
    /**
     * Static, so every block added stays reachable after this fragment is destroyed or recreated,
     * and it is shared by all instances, until clearLeak empties it. Each entry is one block from
     * allocateLeakBlock, so size() is the number of "1MB" blocks held.
     */
    private static final List<byte[]> memoryLeaks = new ArrayList<byte[]>();
    
    /**
     * Sample tutorial definition passed unchanged to the tutorial popup manager by "Show Tutorial
     * Dialog". It is a JSON array holding one tutorial with a minimum app version, a name, a
     * version and an English block of four pages, each with a name, a description, an image URL
     * and a deep link. The string is joined from pieces and is not checked here, so any edit must
     * keep the quotes, commas and brackets balanced.
     */
    private final String tutorialJson = "[" + 
    "   {" + 
    "    \"minAppVersion\": 800,"+ 
    "    \"tutorialName\": \"profile_tutorial\","+ 
    "    \"tutorialVersion\": 7,"+ 
    "    \"en\": {"+ 
    "      \"title\": \"What’s New?\","+ 
    "      \"pages\": ["+ 
    "        {"+ 
    "          \"featureName\": \"Profiles and Stats!\","+ 
    "          \"featureDescription\": \"All your stats, skill rating and rivals are just a tap away.\","+ 
    "          \"featureImageURL\": \"http://www.tutorials.example/tutorial/1_arrowL.png\","+ 
    "          \"featureDeepLink\": \"zyngawf://com.meldelix.scramble?launchAction=showLeaderboard\""+ 
    "        },"+ 
    "        {"+ 
    "          \"featureName\": \"Top Rivals!\","+ 
    "          \"featureDescription\": \"Do you stack up against your rivals? Find out in your profile!\","+ 
    "          \"featureImageURL\": \"http://www.tutorials.example/tutorial/2.png\","+ 
    "          \"featureDeepLink\": \"zyngawf://com.meldelix.scramble?launchAction=showUserAccountSettings\""+ 
    "        },"+ 
    "        {"+ 
    "          \"featureName\": \"Size up Your Opponents!\","+ 
    "          \"featureDescription\": \"View players stats and game history by tapping on their profile picture.\","+ 
    "          \"featureImageURL\": \"http://www.tutorials.example/tutorial/3_arrowR.png\","+ 
    "          \"featureDeepLink\": \"zyngawf://com.meldelix.scramble?launchAction=showStore\""+ 
    "        },"+ 
    "        {"+ 
    "          \"featureName\": \"But Wait There's More!\","+ 
    "          \"featureDescription\": \"Study your opponents! View a history of their matches and all the moves they made in their profile!\","+ 
    "          \"featureImageURL\": \"http://www.tutorials.example/tutorial/4.png\","+ 
    "          \"featureDeepLink\": \"zyngawf://com.meldelix.scramble?launchAction=showGameCreate\""+ 
    "        }]"+ 
    "      }"+ 
    "    }] ";

    /**
     * Built in onCreateView from the sorted group names and childItems, and reached from the
     * listener classes through getAdapter.
     */
    private DebugExpandableAdapter adapter;
    /**
     * The expandable menu. Besides showing the adapter, it is the anchor view the tournament row
     * popup is centred on.
     */
    private ExpandableListView menuList;
    /**
     * Maps each group label to its child labels. The LinkedHashMap keeps the order of the groups
     * array, and a group with no submenu maps to an empty list, so no group is ever missing a key.
     */
    private Map<String, List<String>> childItems;
    /**
     * A sorted copy of the group labels that the adapter shows. Its order is not the groups
     * array's order, and it is exposed to the listeners through getGroupNames, so they can reorder
     * it.
     */
    private List<String> groupNames;
    /**
     * Lives in the host activity's action bar, not in this fragment's layout. It stays null until
     * onCreateView runs, and onResume and onStop both dereference it.
     */
    private CheckBox sortCheckBox;

    // Accessors used by the menu's listener classes
    public static CheckBox getSortCheckBox(DebugFragment fragment) {
        return fragment.sortCheckBox;
    }

    public static DebugExpandableAdapter getAdapter(DebugFragment fragment) {
        return fragment.adapter;
    }

    public static List getGroupNames(DebugFragment fragment) {
        return fragment.groupNames;
    }

    public static Map getChildItems(DebugFragment fragment) {
        return fragment.childItems;
    }

    /**
     * Gives code outside the class access to the private playUnlockFlash, which needs the
     * tournament row view that holds the unlock flash group.
     */
    public static void runUnlockFlash(DebugFragment fragment, View view) {
        fragment.playUnlockFlash(view);
    }

    /**
     * Entry point the child and group listeners use to run an action. hasNoAds is the value they
     * got when the view was built, not a fresh inventory read.
     */
    public static void runDebugAction(DebugFragment fragment, String item, boolean hasNoAds) {
        fragment.handleDebugAction(item, hasNoAds);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching it here would add it twice.
        View rootView = inflater.inflate(R.layout.debug_fragment, container, false);

        // Read once per view creation. It picks which inventory label appears in the groups array
        // and is given to both listeners. After granting or revoking, the label and the flag stay
        // stale until the view is built again.
        boolean hasNoAds = ManagerRegistry.getInventoryCenter().didBuyItem(ScrambleAppConfig.getAdRemovalProductId());
        // Top-level labels. Exactly eight of them have submenus, assigned in the loop below. The
        // rest act as direct actions, so each such label must match a string in handleDebugAction
        // character for character, including the back-quoted inventory labels.
        final String[] groups = {"Notifications", "Game Activity", "Daily Challenge", "Dialogs",  "Tournaments","Login/Logout Options", "Memory Leaks", "Show", "Experiment Manager", "View Taxonomy", "Reset Game DB", "Reset Full DB", "Deauth User", "Cause Full Synch", "Edit User Profile", "Create Bot Game", "Deep Link - Purchase", "View Current User Profile", "Cause Crash", hasNoAds ? "Remove `No Ads` from Inventory" : "Insert `No Ads` in Inventory", "Switch Board", "Set Tournament Maintenance Values", "Clear LeaderBoard Cache", "Clear Starter Pack Data","Force standard game list sync", "Reset All Fast Play Data"};
        // Notification labels. Each must match a branch in handleDebugAction exactly, or tapping
        // it does nothing.
        final String[] notifications = {"Send Game Notifs", "Send Spin Notif", "Send DC Notif", "Send Leaderboard Notif", "Send Solo Mode Notif", "Send Day 1 Notif", "Send Tokens Refilled Notif", "Send XPromo Notif"};
        final String[] gameActivity = {"Show GameStartActivity", "Show GameEndActivity", "Show GameScoreActivity"};
        // These labels are compared with whole strings in handleDebugAction, so renaming one here
        // without renaming its branch leaves the item silently inert.
        final String[] dialogs = {
            "Dialog #1 - Simple title, Confused Ethnic Dumbledore Icon, Single Button",
            "Dialog #2 - Simple+ BIG Highlight title, Avatar+Name, Double Button",
            "Dialog #3 - Simple+ SMALL Highlight title, Generic Icon, Double Button",
            "Dialog #4 - Simple+ BIG Highlight title, Generic Icon, Triple Button",
            "Dialog #5 - General Progress Dialog",
            "DC Streak Dialog",
            "DC Reward Dialog",
            "DC Fail Dialog",
            "Motd Reward Dialog",
            "Show Tutorial Dialog",
            "Show high score dialog",
            "Show Login Options",
            "Rate Me Dialog",
            "Solo Play Welcome"
        };
        // Login and logout each relaunch the game list through a deep link and then close this
        // screen.
        final String[] login = {"Logout", "Login"};
        // The indexes passed to showTournamentWinLoseDialog come from these labels: First is 1,
        // Second is 2, Lose is 3 and Advance is 0. "Set Tournament Maintenance Values" also
        // appears as a top-level group, and both paths reach the same branch.
        final String[] TournamentItems = {"Tournament Bracket", "Tournament Round Results", "Tournament Win Lose First", "Tournament Win Lose Second", "Tournament Win Lose Lose", "Tournament Win Lose Advance", "Tournament Stats for a user (not current)", "Set Tournament Maintenance Values", "Tournament VS Fragment"};
        final String[] dailyChallenge = {"DC on 5th streak", "DC Reset"};
        // "Clear LeaderBoard Cache" and "Clear Starter Pack Data" also exist as top-level groups
        // and share one branch each in handleDebugAction.
        final String[] memory = {"Leak Memory 1MB", "Leak Memory 10MB", "Leak Memory 100MB", "Clear Leak", "Toast Memory Stats", "Clear LeaderBoard Cache", "Clear Starter Pack Data"};
        final String[] show = {"Show User Profile", "Show MiniStore", "Show Marketing Popup", "Show Starter Pack", "Show Spinner", "Show GameBoard", "Tournament Row Unlock", "Game Start Fragment", "Boost Selection",  "Leaderboards", "Edit User Profile", "Share Standard Win","Startup FTUE", "Toast"};
        childItems = new LinkedHashMap<String, List<String>>();

        // set list to same data but specified order
        for (String group : groups) {
            // Default for groups without a submenu, so those groups get an empty list rather than
            // no entry.
            List<String> childList = new ArrayList<String>();

            if(group.equals("Notifications"))
            {
                // Arrays.asList returns a fixed-size list backed by the array. Code that later
                // tries to add or remove children through childItems would get
                // UnsupportedOperationException.
                childList = Arrays.asList(notifications);
            }
            else if(group.equals("Game Activity"))
            {
                childList = Arrays.asList(gameActivity);
            }
            else if(group.equals("Daily Challenge"))
            {
                childList = Arrays.asList(dailyChallenge);
            }
            else if(group.equals("Dialogs"))
            {
                childList = Arrays.asList(dialogs);
            }
            else if(group.equals("Tournaments"))
            {
                childList = Arrays.asList(TournamentItems);
            }
            else if(group.equals("Login/Logout Options"))
            {
                childList = Arrays.asList(login);
            }
            else if(group.equals("Memory Leaks"))
            {
                childList = Arrays.asList(memory);
            }
            else if(group.equals("Show"))
            {
                childList = Arrays.asList(show);
            }

            // Puts in the order of the groups array. A repeated group label would overwrite the
            // earlier entry, and the groups array has none.
            childItems.put(group, childList);
        }

        groupNames = new ArrayList<String>(Arrays.asList(groups));
        // Natural String order. For example, "Cause Crash", listed near the end of the groups
        // array, sorts ahead of "Daily Challenge", and "View Taxonomy" moves near the end. Only
        // this list is sorted; childItems keeps its insertion order.
        Collections.sort(groupNames);
        // The adapter gets the sorted names for group order and the map to look up each group's
        // children by label.
        adapter = new DebugExpandableAdapter(groupNames, childItems);

        menuList = (ExpandableListView) rootView.findViewById(R.id.debug_menu_list);
        menuList.setAdapter(adapter);

        // The group listener also gets the root view and the ad flag, since groups without
        // children act as actions on their own.
        menuList.setOnGroupClickListener(new DebugGroupClickListener(this, rootView, hasNoAds));
        menuList.setOnChildClickListener(new DebugChildClickListener(this, hasNoAds));

        // Requires the host to be an AppCompatActivity whose support action bar has a custom view
        // holding debug_sort. Otherwise this line throws ClassCastException or
        // NullPointerException.
        sortCheckBox = (CheckBox) ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.debug_sort);
        sortCheckBox.setOnClickListener(new SortToggleListener(this));

        return rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The check box sits in the activity's shared action bar, so it is shown only while this
        // fragment is resumed.
        sortCheckBox.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hidden when the fragment stops, for example when "Experiment Manager" or "View Taxonomy"
        // replaces it. onResume shows it again when Back returns here.
        sortCheckBox.setVisibility(View.GONE);
    }

    /**
     * Compares the label against each branch in order, and the first exact, case-sensitive match
     * wins. A label with no branch does nothing. Several branches finish the host activity, so
     * nothing should run after them.
     */
    private void handleDebugAction(String item, boolean hasNoAds)
    {
        if(item.equals("Tournament Win Lose First")){
            // Dialog type 1 also gets a ticket reward set in showTournamentWinLoseDialog. See the
            // switch there for which types get tickets.
            showTournamentWinLoseDialog(1);
        }
        else if(item.equals("Tournament Win Lose Second"))
        {
            showTournamentWinLoseDialog(2);
        }
        else if(item.equals("Tournament Win Lose Lose"))
        {
            showTournamentWinLoseDialog(3);
        }
        else if(item.equals("Tournament Win Lose Advance"))
        {
            showTournamentWinLoseDialog(0);
        }
        else if(item.equals("Tournament Stats for a user (not current)"))
        {
            // Opened for the current user's id with sample values, though the menu label speaks of
            // another user.
            TournamentDialogStatistics statistics =
                    (TournamentDialogStatistics)TournamentDialogStatistics.newInstance(this, 0, ManagerRegistry.getUserCenter().getCurrentUserId(), -1L, 0, "", null);
            showDialog(statistics);
            // Posted to the view's message queue, so the runnable gets the dialog only after this
            // click handling and the showDialog call have returned.
            getView().post(new ShowSampleUserRunnable(this, statistics));

        }
        else if(item.equals("Tournament Round Results"))
        {
            showTournamentRoundResults();
        }
        else if(item.equals("Tournament Bracket"))
        {
            openTournamentBracket();
        }
        else if(item.equals("Toast"))
        {
            showHighScoreToast();
        }
        else if(item.equals("Send Spin Notif"))
        {
            // A null first argument with true as the second. The meaning of both comes from the
            // user center.
            ManagerRegistry.getUserCenter().sendTournamentSpinNotification(null, true);
        }
        else if(item.equals("Show MiniStore"))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The listener receives the index of the chosen name, 0 to 3, in the order of this
            // array.
            builder.setTitle("Pick a mini store:")
                    .setItems(new String[] { "Tokens", "Tickets", "Mega Freeze", "Mega Inspire" }, new MiniStoreDialogClickListener(this));
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
        else if(item.equals("Show Marketing Popup"))
        {
            // Always opens the Tickets variant of the marketing popup.
            Intent intent = MarketingPopupActivity.newMarketingPopupIntent(getContext(), MarketingPopupType.Tickets);
            startActivity(intent);
        }
        else if(item.equals("Show Starter Pack"))
        {
            ManagerRegistry.getStarterPackManager().checkAndShowStarterPack(getActivity(), DisplayReason.OUT_OF_ENERGY, true);
        }
        else if(item.equals("Show Spinner"))
        {
            // Spinner dialog with a fixed numeric argument, passed as it stands.
            showDialog(TournamentDialogSpinner.newInstance(this, 549345));
        }
        else if(item.equals("Show GameBoard"))
        {
            // Builds a fresh offline board and wraps it in a solo-mode game owned by the current
            // user with a fixed negative id. The game manager is registered before the activity
            // starts, and that order must be kept.
            GameData dummyGame = GameManager.buildNewGameData(GameData.GameType.Offline);
            WFGame wfgame = new WFGame(-666L, ManagerRegistry.getUserCenter().getCurrentUserId(), -1L,  "", dummyGame, WFGame.WFGameCreationType.SoloMode);

            ManagerRegistry.getGameCenter().createAndSetGameManager(wfgame, ManagerRegistry.getUserCenter().getCurrentUserSafe(), null, true, 60);
            startActivity(new Intent(getActivity(), ScrambleGameActivity.class));
        }
        else if(item.equals("Open Chat"))
        {
            // Only the first active solo-mode game is used. A null or empty result shows a toast
            // instead.
            List<WFGame> games = ManagerRegistry.getGameCenter().findActiveSoloModeGames();

            if (CollectionUtils.isEmpty(games))
                Toast.makeText(getActivity(), "You need an active solo mode game to chat with The Coach", Toast.LENGTH_LONG).show();
            else {
                WFGame game = games.get(0);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // NEW_TASK flag together with the opponent name and game id extras that
                // ChatActivity reads under these keys.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("launched_chat_with_opponent_name", game.getOpponentName());
                intent.putExtra("launched_chat_with_gameid", game.getGameId());
                startActivity(intent);
            }

        }
        else if(item.equals("Cause Crash"))
        {
            // Thrown out of the click handling. Nothing in this method catches it.
            throw new IllegalArgumentException("test crash");
        }
        else if(item.equals("Startup FTUE"))
        {
            startFtueGame();
        }
        else if(item.equals("Tournament VS Fragment"))
        {
            showTournamentVsFragment();
        }
        else if(item.equals("Tournament Row Unlock"))
        {
            // Passes the menu list as the anchor the popup is centred on.
            showTournamentRowPopup(menuList);
        }
        else if(item.equals("DC Reward Dialog"))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The listener receives the chosen index 0 to 5, in the order of this array. Index 0
            // is labelled as the error case and index 5 as the full streak.
            builder.setTitle("Pick a streak length:")
                    .setItems(new String[] { "0 (error)", "1", "2", "3", "4", "5 (full)" }, new DailyRewardDialogClickListener(this));
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
        else if(item.equals("DC Streak Dialog"))
        {
            // Uses a random challenge reward from the daily challenge manager, so the dialog
            // content differs between taps.
            showDialog(DailyChallengeStreakDialog.newInstance(ManagerRegistry.getDailyChallengeManager().getRandomChallengeReward()));
        }
        else if(item.equals("DC Fail Dialog"))
        {
            showDialog(DailyChallengeFailDialog.newInstance(new SpannableString("Dummy daily challenge description."), "default"));
        }
        else if(item.equals("Motd Reward Dialog"))
        {
            showDialog(MatchOfTheDayRewardDialog.newInstance(ManagerRegistry.getMatchOfTheDayManager(), false));
        }
        else if(item.equals("Solo Play Welcome"))
        {
            showDialog(ManagerRegistry.getSoloModeHelper().createFtueDialog(getContext()));
        }
        else if(item.equals("Game Start Fragment"))
        {
            // Casts without a check. The host must be DebugActivity, or this throws
            // ClassCastException. The same holds for the boost and versus helpers below.
            DebugActivity activity = (DebugActivity)getActivity();
            activity.startSoloGame();
        }
        else if(item.equals("View Current User Profile"))
        {
            showCurrentUserProfile();
        }
        else if("Dialog #1 - Simple title, Confused Ethnic Dumbledore Icon, Single Button".equals(item)) {
            // Four sample alert dialogs show the builder's layouts: title only with one button,
            // then two highlight sizes with two buttons, then three buttons. Each dialog gets its
            // own builder.
            WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), 0);
            builder.setTitle("There was an error in logging in");
            builder.setHeaderIconDrawableResourceId(R.drawable.dialog_error);
            builder.setPositiveButton("OK");
            showDialog(builder.create());
        }
        else if("Dialog #2 - Simple+ BIG Highlight title, Avatar+Name, Double Button".equals(item)) {
            WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), 0);
            builder.setTitle("Game is about to *START*");
            builder.setIsHighlightBig(true);
            builder.setOpponentAvatar(BitmapFactory.decodeResource(getResources(), R.drawable.opponent_stats_vs_left), "Jordan Sample");
            builder.setMessage("Lorem ipsum dolor sit amet, consectetur Donec pulbinar at mauris quis condimentum.");
            builder.setPositiveButton("START GAME");
            builder.setNegativeButton("CANCEL");

            showDialog(builder.create());
        }
        else if("Dialog #3 - Simple+ SMALL Highlight title, Generic Icon, Double Button".equals(item)) {
            WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), 0);
            builder.setTitle("Enable\n*PUSH NOTIFICATION?*");
            builder.setIsHighlightBig(false);
            builder.setMessage("By allowing push notification, you can donec pulbinar at mauris quis condimentum.");
            builder.setPositiveButton("ENABLE");
            builder.setNegativeButton("NOT NOW");

            showDialog(builder.create());
        }
        else if("Dialog #4 - Simple+ BIG Highlight title, Generic Icon, Triple Button".equals(item)) {
            WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), 0);
            builder.setTitle("Game is *PAUSED*");
            builder.setIsHighlightBig(true);
            builder.setPositiveButton("RESUME");
            builder.setNeutralButton("MAIN MENU");
            builder.setNegativeButton("END ROUND");

            showDialog(builder.create());
        }
        else if("Dialog #5 - General Progress Dialog".equals(item)) {
            // Cancelable progress dialog with a fixed numeric argument and a sample message.
            showDialog(WFNewAlertDialogFragment.createCancelableGeneralProgressDialog(getContext(), 666, "real cool radical rex"));
        }
        else if(item.equals("Show Login Options"))
        {
            showDialog(UserLoginOptionsDialogFragment.newInstance(getContext(), 0));
        }
        else if("Show high score dialog".equals(item)) {
            // The factory returns a dialog that this code shows at once. It is not passed through
            // showDialog like the others.
            HighestAchievementDialog.spawnHighestAchievementDialog(getActivity(), 666, null, 10000).show();
        }
        else if ("Insert `No Ads` in Inventory".equals(item)) {
            // Guarded by the flag from view creation, matching the label it chose. With a stale
            // flag a second tap grants nothing.
            if (!hasNoAds) {
                ManagerRegistry.getInventoryCenter().grantNoAds();
            }
        }
        else if ("Remove `No Ads` from Inventory".equals(item)) {
            if (hasNoAds) {
                ManagerRegistry.getInventoryCenter().revokeNoAds();
            }
        }
        else if ("DC on 5th streak".equals(item)) {
            // Looks up today's challenge using the token manager's time with its offset. A null
            // result, meaning no current challenge, skips the override and the toast.
            DailyChallenge dailyChallenge = ManagerRegistry.getDailyChallengeManager().getCurrentDailyChallenge(ManagerRegistry.getTokenManager().getCurrentTimeWithOffset());
            if (dailyChallenge != null) {
                // One below the current challenge id. For example, a challenge with id 12 writes
                // 11 into both reward slots, together with a streak count of 4, so the next
                // completion is the fifth.
                int reward = dailyChallenge.getId() - 1;
                ManagerRegistry.getDailyChallengeManager().overrideStreakData(4, reward, reward, -1, false);
                Toast.makeText(getContext(), "4th streak completed. WARNING: grants do not work more than once per day!", Toast.LENGTH_LONG).show();
            }
        }
        else if ("DC Reset".equals(item)) {
            // Streak count 0 and -1 in the three numeric slots put the streak back to its empty
            // state. The toast repeats the once-per-day limit on grants.
            ManagerRegistry.getDailyChallengeManager().overrideStreakData(0, -1, -1, -1, false);
            Toast.makeText(getContext(), "Streak reset. WARNING: grants do not work more than once per day!", Toast.LENGTH_LONG).show();
        }
        else if ("Send DC Notif".equals(item)) {
            // Three true flags, as the manager defines them.
            ManagerRegistry.getDailyChallengeManager().scheduleAlarms(true, true, true);
        }
        else if ("Share Standard Win".equals(item)) {
            shareStandardWin();
        }
        else if ("Boost Selection".equals(item)) {
            showBoostSelection();
        }
        else if ("Boost Help".equals(item)) {
            showBoostHelp();
        }
        else if ("Rate Me Dialog".equals(item)) {
            showRateMeDialog();
        }
        else if ("Show GameStartActivity".equals(item)) {
            // The three activity entries share one pattern: take the empty debug game, register a
            // game manager for it with the current user, then start the screen. The manager must
            // be set before startActivity.
            WFGame game = DebugGame.EmptyGame.getGame();
            ManagerRegistry.getGameCenter().createAndSetGameManager(game, ManagerRegistry.getUserCenter().getCurrentUserSafe(), null, true, 120);

            Intent intent  = new Intent(getContext(), GameStartActivity.class);
            startActivity(intent);
        }
        else if ("Show GameEndActivity".equals(item)) {
            WFGame game = DebugGame.EmptyGame.getGame();
            ManagerRegistry.getGameCenter().createAndSetGameManager(game, ManagerRegistry.getUserCenter().getCurrentUserSafe(), null, true, 120);

            Intent intent = new Intent(getContext(), GameEndActivity.class);
            startActivity(intent);
        }
        else if ("Show GameScoreActivity".equals(item)) {
            WFGame game = DebugGame.EmptyGame.getGame();
            ManagerRegistry.getGameCenter().createAndSetGameManager(game, ManagerRegistry.getUserCenter().getCurrentUserSafe(), null, true, 120);
            
            Intent intent = new Intent(getContext(), GameScoreActivity.class);
            startActivity(intent);
        }
        else if ("Switch Board".equals(item)) {
            // Switches the stored board type, then reads it back so the toast shows the value that
            // is now in effect.
            BoardType.swapType(getContext());
            Toast.makeText(getContext(), ("Board type set to: " + BoardType.getCurrentType(getContext())), Toast.LENGTH_LONG).show();
        }
        else if ("Leaderboards".equals(item)) {
            startActivity(new Intent(getActivity(), LeaderboardActivity.class));
        }
        else if ("Toast Memory Stats".equals(item)) {
            toastMemoryStats();
        }
        else if ("Leak Memory 1MB".equals(item)) {
            leakOneMb();
        }
        else if ("Leak Memory 10MB".equals(item)) {
            leakTenMb();
        }
        else if ("Leak Memory 100MB".equals(item)) {
            leakHundredMb();
        }
        else if ("Clear Leak".equals(item)) {
            clearLeak();
        }
        else if ("Set Tournament Maintenance Values".equals(item)) {
            // Builds a maintenance editor in code: two message fields with defaults, and start and
            // end fields that hold epoch times as text. The preset buttons and the save action all
            // get the same EditText instances, so they read and write one shared set of fields.
            final Context context = getContext();
            LinearLayout dialogLayout = new LinearLayout(context);
            dialogLayout.setOrientation(LinearLayout.VERTICAL);
            dialogLayout.setBackgroundColor(context.getResources().getColor(R.color.black));

            final EditText headerMessageEditText = new EditText(context);
            headerMessageEditText.setHint("Header Text");
            headerMessageEditText.setText("Default Header Text");
            dialogLayout.addView(headerMessageEditText);

            final EditText bodyMessageEditText = new EditText(context);
            bodyMessageEditText.setHint("Message Text");
            bodyMessageEditText.setText("Default Message Text");
            dialogLayout.addView(bodyMessageEditText);

            // No default text here. The time fields stay empty until a preset button or the user
            // fills them.
            final EditText startTimeEditText = new EditText(context);
            startTimeEditText.setHint("epoch start time");
            dialogLayout.addView(startTimeEditText);

            final EditText endTimeEditText = new EditText(context);
            endTimeEditText.setHint("epoch end time");
            dialogLayout.addView(endTimeEditText);

            Button setStartNowButton = new Button(context);
            setStartNowButton.setText("START NOW FOR 1 MINUTE");
            // Each preset listener gets this fragment and both time fields. The button text names
            // the window it sets.
            setStartNowButton.setOnClickListener(new SetNowAndMinuteListener(this, startTimeEditText, endTimeEditText));
            dialogLayout.addView(setStartNowButton);

            Button setStartLaterShortTimeButton = new Button(context);
            setStartLaterShortTimeButton.setText("START IN 10s FOR 30s");
            setStartLaterShortTimeButton.setOnClickListener(new SetNowPlus10ClickListener(this, startTimeEditText, endTimeEditText));
            dialogLayout.addView(setStartLaterShortTimeButton);

            Button setStartLaterButton = new Button(context);
            setStartLaterButton.setText("START IN 1 MINUTE FOR 1 MINUTE");
            setStartLaterButton.setOnClickListener(new SetNowPlus60ClickListener(this, startTimeEditText, endTimeEditText));
            dialogLayout.addView(setStartLaterButton);

            Button clearMaintenanceValuesButton = new Button(context);
            clearMaintenanceValuesButton.setText("CLEAR");
            // CLEAR gets all four fields, not only the time fields.
            clearMaintenanceValuesButton.setOnClickListener(new DebugClearClickListener(this, headerMessageEditText, bodyMessageEditText, startTimeEditText, endTimeEditText));
            dialogLayout.addView(clearMaintenanceValuesButton);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Debug Tournament Maintenance");
            builder.setView(dialogLayout);

            // Only the positive button saves, by reading the four fields when pressed. Closing the
            // dialog any other way stores nothing.
            builder.setPositiveButton("SET VALUES", new DebugSaveClickListener(this, headerMessageEditText, bodyMessageEditText, startTimeEditText, endTimeEditText));

            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        else if ("Send Leaderboard Notif".equals(item)) {
            ManagerRegistry.getLeaderboardCenter().sendLeaderboardPN(getContext(), "Leaderboard PN test and sam says hi");
        }
        else if ("Clear LeaderBoard Cache".equals(item)) {
            ManagerRegistry.getLeaderboardCenter().reset();
        }
        else if ("Clear Starter Pack Data".equals(item)) {
            StarterPackManager.resetStarterPackData(getContext());
        }
        else if ("Send Solo Mode Notif".equals(item)) {
                // Asks for the next game where it is the user's turn, passing -1L. If there is
                // none, the notification uses -1 as its game id.
                WFGame nextGameWithGid = ManagerRegistry.getGameCenter().getNextYourTurnGame(-1L);
                long nextGameId = -1;
                if (nextGameWithGid != null) {
                    nextGameId = nextGameWithGid.getGameId();
                }

                // A solo-mode game with no game data and the bot's name as opponent, used only to
                // fill the move notification.
                WFGame game = new WFGame(nextGameId, -1L, -1L, getContext().getString(R.string.solo_mode_bot_name), null, WFGame.WFGameCreationType.SoloMode);
            ManagerRegistry.getSoloModeHelper().showMoveNotification(null, game);
        }
        else if ("Send Day 1 Notif".equals(item)) {
            ManagerRegistry.getGameCenter().sendDay1LocalNotification(null);
        }
        else if ("Send Tokens Refilled Notif".equals(item)) {
            ManagerRegistry.getTokenManager().sendTokenRefilledNotification(getContext(), null);
        }
        else if ("Send XPromo Notif".equals(item)) {
            String gameName = ScrambleApplication.getInstance().getApplicationName();
            // Cross-promotion notification that uses the app's own name, a test message, a store
            // link and the user preferences.
            ManagerRegistry.getGameCenter().postXPromoLocalNotification(gameName, "Test XPromo Message", -1L, "market://details?id=com.meldelix.foobar", ManagerRegistry.getUserCenter().getUserPreferences());
        }
        else if ("Force standard game list sync".equals(item)) {
            // Sets a session flag and closes the debug screen. The sync is not started from here.
            Services.getSessionManager().putBoolean("ForceGameListSync", true);
            getActivity().finish();

        }
        else if ("Deep Link - Purchase".equals(item)) {
            Intent launchIntent = new Intent(getContext(), GameListActivity.class);
            // CLEAR_TOP without SINGLE_TOP, so with a standard launch mode an existing game list
            // is destroyed and recreated to receive the purchase deep link. The product id is
            // passed as the purchase_item parameter.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.setData(ScrambleUtilityCenter.buildDeepLink(getContext(), MainActivity.LaunchAction.Purchase, "purchase_item", "com.meldelix.scramble.android.tokenpack.16tokens"));
            startActivity(launchIntent);

        }
        else if ("Send Game Notifs".equals(item)) {
            sendGameNotifications();
        }
        else if ("Create Bot Game".equals(item)) {
            ManagerRegistry.getSoloModeHelper().fetchSoloGameForIntent(null);
        }
        else if ("Logout".equals(item)) {
            Intent launchIntent = new Intent(getContext(), GameListActivity.class);
            // SINGLE_TOP with CLEAR_TOP delivers the deep link to an existing game list through
            // onNewIntent instead of stacking a new one. Finishing afterwards removes the debug
            // screen from the back stack.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.setData(ScrambleUtilityCenter.buildDeepLink(getContext(), MainActivity.LaunchAction.Logout));
            startActivity(launchIntent);

            getActivity().finish();
        }
        else if ("Login".equals(item)) {
            Intent launchIntent = new Intent(getContext(), GameListActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.setData(ScrambleUtilityCenter.buildDeepLink(getContext(), MainActivity.LaunchAction.Login));
            startActivity(launchIntent);

            getActivity().finish();
        }
        else if ("Cause Full Synch".equals(item)) {
            Intent launchIntent = new Intent(getContext(), GameListActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.setData(ScrambleUtilityCenter.buildDeepLink(getContext(), MainActivity.LaunchAction.FullSync));
            startActivity(launchIntent);

            getActivity().finish();

        }
        else if ("Deauth User".equals(item)) {
            // Clears the auth tokens and closes the screen. No login flow is started here.
            ManagerRegistry.getUserCenter().clearAuthTokens();
            getActivity().finish();
        }
        else if ("Reset Game DB".equals(item)) {
            // Like the full reset below, this only stores a session flag and finishes. Nothing
            // here touches the database directly.
            Services.getSessionManager().putBoolean("GameDbReset", true);
            getActivity().finish();
        }
        else if ("Reset Full DB".equals(item)) {
            Services.getSessionManager().putBoolean("DbReset", true);
            getActivity().finish();
        }
        else if ("Show Tutorial Dialog".equals(item)) {
           ManagerRegistry.getTutorialPopupManager().showFirstTutorialFromJson(this, tutorialJson);
        }
        else if ("Show User Profile".equals(item)) {
            Intent launchIntent = new Intent(getContext(), GameListActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The profile to show is named by a fixed numeric sender_id passed as text.
            launchIntent.setData(ScrambleUtilityCenter.buildDeepLink(getContext(), MainActivity.LaunchAction.ShowProfile, "sender_id", "175640216"));
            startActivity(launchIntent);

            getActivity().finish();
        }
        else if ("Edit User Profile".equals(item)) {
            Intent launchIntent = new Intent(getContext(), GameListActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.setData(ScrambleUtilityCenter.buildDeepLink(getContext(), MainActivity.LaunchAction.EditProfile));
            startActivity(launchIntent);

            getActivity().finish();
        }
        else if ("Experiment Manager".equals(item)) {
           // Replaces this fragment inside the activity's fragment_container and adds the change
           // to the back stack, so Back returns to the menu. The same is done for the taxonomy
           // viewer below.
           FragmentTransaction transaction = getFragmentManager().beginTransaction();
            ExperimentManagerFragment frag =  new ExperimentManagerFragment();
            transaction.replace(R.id.fragment_container, frag);
            transaction.addToBackStack(null);
            transaction.commit();
        }
        else if ("View Taxonomy".equals(item)) {
           FragmentTransaction transaction = getFragmentManager().beginTransaction();
            TaxonomyManagerFragment frag =  new TaxonomyManagerFragment();
            transaction.replace(R.id.fragment_container, frag);
            transaction.addToBackStack(null);
            transaction.commit();
        }
        else if ("Reset All Fast Play Data".equals(item)) {
            // Passes true to the fast play reset, then confirms with a short toast.
            ManagerRegistry.getTournamentFastPlayManager().resetAllFastPlayData(true);
            Toast.makeText(getContext(), "Resetted all fast play data!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Collects the ids of all non-hidden games into a set, so duplicate ids collapse. A null or
     * empty list still sends, with an empty set.
     */
    private void sendGameNotifications()
    {
        HashSet<Long> myTurnGames = new HashSet<Long>();
        List<WFGame> games = ManagerRegistry.getGameCenter().findNonHiddenUnsortedGames();

        if (!CollectionUtils.isEmpty(games)) {
            for (WFGame game : games) {
                myTurnGames.add(game.getGameId());
            }
        }

        ManagerRegistry.getGameCenter().sendNotifications(myTurnGames);
    }

    /**
     * Delegates to the helper, which decides whether the popup is needed. A tap may therefore show
     * nothing.
     */
    private void showRateMeDialog() {
        RateMePopupDialogHelper.showPopupIfNecessary(getActivity());
    }

    private void showBoostHelp() {
        ((DebugActivity)getActivity()).showBoostHelp();
    }

    private void showBoostSelection() {
        ((DebugActivity)getActivity()).showBoostSelection();
    }

    /**
     * Builds a throwaway solo-mode game against the coach user and opens the social share dialog
     * for it. The game is not added to any list.
     */
    private void shareStandardWin()
    {
        // Requests three random board strings, each as long as the sample 16-letter word. The 30
        // is passed to the game data builder as it stands.
        GameData gameData = GameManager.buildNewGameData(GameData.GameType.SoloMode, 30, ManagerRegistry.getUtilityCenter().getRandomGameBoardStrings(3, "TOMERIASALECEBOX".length()));
        WFUser user = ManagerRegistry.getUserCenter().getScrambleCoachUser();
        // The game id comes from negativeCurrentTimeMillis, and the current user's slot is -1L.
        // The coach's id and short name fill the opponent fields.
        WFGame game = new WFGame(SoloModeHelper.negativeCurrentTimeMillis(), -1L, user.getUserId(), user.getShortDisplayName(), gameData, WFGame.WFGameCreationType.SoloMode);
        // Constructs a game manager without registering it, unlike the activity entries in
        // handleDebugAction, which use createAndSetGameManager.
        GameManager gameManager = ManagerRegistry.getGameCenter().constructGameManager(game, false, -1);

        showDialog(SocialShareImages.createSocialShareDialog(getBaseActivity(), gameManager));
    }

    /**
     * Opens the profile screen for the current user. The source is tagged as "debug" under the
     * came_from extra.
     */
    protected void showCurrentUserProfile()
    {
        Intent intent = new Intent(getContext(), UserProfileActivity.class);
        intent.putExtra("user_id", ManagerRegistry.getUserCenter().getCurrentUserId());
        intent.putExtra("came_from", "debug");
        startActivity(intent);
    }

    /**
     * Hands the current activity to the game center, which starts the first-time game.
     */
    private void startFtueGame()
    {
        ManagerRegistry.getGameCenter().startFTUEGame(this.getActivity());
    }

    protected void showTournamentVsFragment()
    {
        DebugActivity activity = (DebugActivity) this.getActivity();
        activity.showTournamentVersus();
    }

    /**
     * Inflates the high score toast layout, passing the activity's toast_layout_root as parent
     * only for layout params, since no attach flag is given in this two-argument call that
     * attaches when the root is non-null. The result is then shown as a long custom toast.
     */
    private void showHighScoreToast() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.high_score_toast,
        (ViewGroup) getActivity().findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText("You beat your high score!");

        Toast toast = new Toast(getContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Called back by the win/lose dialogs opened here, which receive this fragment as listener. It
     * builds a game share dialog from fixed sample players, scores and ids, plus the current
     * user's Facebook id.
     */
    @Override
    public void onShareClicked() {
        this.showDialog(SocialShareImages.createGameShareDialog(getBaseActivity(), "player one", 123, ManagerRegistry.getUserCenter().getCurrentUserSafe().getFacebookId(), 12L,
                                                                        "player two", 124, "", 13L, "classic_bonus"));
    }

    private void openTournamentBracket() {
        // Opens the bracket for a fixed negative tournament id.
        TournamentBracketActivity.start(getActivity(), -666L);
    }

    /**
     * Both players are the current user, with scores 100 against 200 and 50 against 75 words, in
     * round 2 of tournament -1. The dialog gets a fixed numeric code.
     */
    private void showTournamentRoundResults() {
        WFUser user = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        TournamentDialogRoundResults.DialogArguments arguments = new TournamentDialogRoundResults.DialogArguments();

        arguments.mPlayerOneId = user.getUserId();
        arguments.mPlayerOneScore = 100;
        arguments.mPlayerOneWords = 50;

        arguments.mPlayerTwoId = user.getUserId();
        arguments.mPlayerTwoScore = 200;
        arguments.mPlayerTwoWords = 75;

        arguments.mRoundNumber = 2;
        arguments.mTournamentId = -1L;
        this.showDialog(TournamentDialogRoundResults.newInstance(this, 0x2700, arguments));
    }

    /**
     * Fills sample arguments for the given dialog type. The experience values run from 0 toward a
     * maximum of 100, and the next maximum is 103. Only the level comes from live data, taken from
     * the tournament center's adjusted level.
     */
    private void showTournamentWinLoseDialog(int dialog_type)
    {
        TournamentDialogWinLose.DialogArguments arguments = new TournamentDialogWinLose.DialogArguments();

        arguments.mDialogType = dialog_type;
        arguments.mRound = 2;

        arguments.mCupImageName = "trophy_classic_bronze.png";
        arguments.mTableName = "mName";

        long currentLevel = ManagerRegistry.getTournamentCenter().getAdjustedLevel();

        arguments.mExperienceBase = 0;
        arguments.mExperienceBaseNext = 100;
        arguments.mExperienceMax = 100;
        arguments.mExperienceMaxNext = 103;

        arguments.mExperienceIncrease = 100;
        arguments.mLevelCurrent = currentLevel;
        arguments.mExperienceFrom = 0;

        // Type 1 sets 2 reward tickets and type 2 sets 3. Types 0 and 3 leave mRewardTickets at
        // whatever DialogArguments starts with.
        switch (dialog_type)
        {
            case 1:
                arguments.mRewardTickets = 2;
                break;
            case 2:
                arguments.mRewardTickets = 3;
                break;
        }

        arguments.mPlayAgainTicketCost = 5;
        arguments.mUnlockedTable = "Unlocked";

        this.showDialog(TournamentDialogWinLose.newInstance(this, 0x26FD, arguments, this));
    }


    /**
     * Shows a tournament table row, bound as locked, in a focusable popup centred over the given
     * list. After a delay a runnable gets this fragment and the same row view.
     */
    public void showTournamentRowPopup(ListView list)
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent, so the row's root layout params are dropped and the popup's
        // wrap-content size is used instead.
        View row = inflater.inflate(R.layout.tournament_table_row, null);

        bindTournamentRow(row, false);

        PopupWindow pw = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        // An empty ColorDrawable gives the popup a non-null background, which PopupWindow relies
        // on for outside-touch and Back dismissal.
        pw.setBackgroundDrawable(new ColorDrawable());
        pw.showAtLocation(list, Gravity.CENTER, 0, 0);

        // The Handler is created on the calling UI thread, so the runnable runs there 2000 ms
        // later. It holds the row, so the row must stay usable for that long.
        new Handler().postDelayed(new DebugViewRunnable(this, row), 2000);
    }

    /**
     * Plays a two-phase flash on the row's unlock_table_flash group: a 75 ms grow and fade-in,
     * then a 325 ms shrink and fade-out. The in-set's listener receives the out-set and the root,
     * and the hide listener is attached to the scale-out child, not to its set.
     */
    private void playUnlockFlash(View root)
    {
        // getWidth() / 2 is integer division done before the widening to float, so odd sizes round
        // down. For example, a 301 px wide row pivots at 150, not 150.5. A row not yet laid out
        // gives pivots of 0.
        float pivotX = root.getWidth() / 2;
        float pivotY = root.getHeight() / 2;
        final ViewGroup group = (ViewGroup)root.findViewById(R.id.unlock_table_flash);
        group.setVisibility(View.VISIBLE);

        // X scales from 0.3 to 1.6 and Y from 0.04 to 1.5, so the flash starts as a thin
        // horizontal sliver and opens mostly vertically.
        final ScaleAnimation scaleInA = new ScaleAnimation(0.3f, 1.6f, 0.04f, 1.5f, pivotX, pivotY);
        scaleInA.setDuration(75);

        // Y falls from 1.5 to 0.15 while X barely changes, from 1.6 to 1.5, so the flash collapses
        // into a flat band as it fades.
        final ScaleAnimation scaleOutA = new ScaleAnimation(1.6f, 1.5f, 1.5f, 0.15f, pivotX, pivotY);
        scaleOutA.setDuration(325);

        final AlphaAnimation fadeInA = new AlphaAnimation(0.0f, 1.0f);
        fadeInA.setDuration(75);

        final AlphaAnimation fadeOutA = new AlphaAnimation(1.0f, 0.0f);
        fadeOutA.setDuration(325);

        // true makes the set's interpolator shared by both children, so scale and alpha stay in
        // step over the same 75 ms.
        AnimationSet finalAnimationIn = new AnimationSet(true);
        finalAnimationIn.addAnimation(scaleInA);
        finalAnimationIn.addAnimation(fadeInA);

        AnimationSet finalAnimationOut = new AnimationSet(true);
        finalAnimationOut.addAnimation(scaleOutA);
        finalAnimationOut.addAnimation(fadeOutA);

        // The flair drawable is set just before the animation starts, so the group is visible with
        // its image from the first frame.
        group.setBackgroundResource(R.drawable.large_white_flair_tournament_unlock);
        finalAnimationIn.setAnimationListener(new FlairAnimationListener(this, group, finalAnimationOut, root));
        scaleOutA.setAnimationListener(new UnlockFlashHideListener(this, group));
        group.startAnimation(finalAnimationIn);
    }

    /**
     * Fills a tournament row with fixed sample values. isUnlocked picks between the unlocked look,
     * with colors, description, entry fee and the silver trophy, and the locked look, with grey
     * colors, the locked trophy and the unlock level of 50.
     */
    @SuppressLint("NewApi")
    public void bindTournamentRow(View row, boolean isUnlocked)
    {
        TextView entryFeeTitleTextView = (TextView)row.findViewById(R.id.tournament_entry_fee_title);
        ImageView entryFeeTicketImageView = (ImageView)row.findViewById(R.id.tournament_entry_fee_image);
        ImageView firstPlacePrizeImageView = (ImageView)row.findViewById(R.id.first_place_prize_title_image_view);
        TextView firstPlacePrizeTextView = (TextView)row.findViewById(R.id.first_place_prize_title_text_view);
        ViewGroup bottomBar = (ViewGroup)row.findViewById(R.id.tournament_bottom_panel);
        ImageView bottomBarDivider = (ImageView)row.findViewById(R.id.tournament_bottom_panel_divider);
        TextView tournamentTitle = (TextView)row.findViewById(R.id.tournament_title_text_view);
        TextView descriptionTextView = (TextView)row.findViewById(R.id.tournament_description);
        View entranceFeeLayout = row.findViewById(R.id.entry_fee_container);
        TextView entryFeeTextView = (TextView)row.findViewById(R.id.tournament_entry_fee_value);
        ImageView cupImageView = (ImageView)row.findViewById(R.id.tournament_cup_image);
        ViewGroup topBar = (ViewGroup)row.findViewById(R.id.tournament_top_panel);
        TextView firstPlacePrizeValueTextView = (TextView)row.findViewById(R.id.first_place_prize_text_view);
        View lockContainer = row.findViewById(R.id.tournament_lock_text_container);
        TextView unlockAtLevelValueTextView = (TextView)row.findViewById(R.id.tournament_table_unlock_at_level_value);

        String firstPlacePrize = "2";
        String entryFee = "2";
        String description = "Description Place";
        String title = "Bonus Blitz";

        int unlockAtLevel = 50;

        topBar.setBackgroundResource(R.drawable.tournament_table_row_top_panel_bonus_states);

        // The enabled states let the state-list drawables pick their locked or unlocked variant.
        // The visibility flips keep the description and fee shown only when unlocked, and the lock
        // text only when locked.
        topBar.setEnabled(isUnlocked);
        entryFeeTicketImageView.setEnabled(isUnlocked);
        firstPlacePrizeImageView.setEnabled(isUnlocked);
        descriptionTextView.setVisibility(isUnlocked ? View.VISIBLE : View.GONE);
        entranceFeeLayout.setVisibility(isUnlocked ? View.VISIBLE : View.GONE);
        lockContainer.setVisibility(isUnlocked ? View.GONE : View.VISIBLE);

        // The first-place label comes from a resource string parsed as HTML, so markup in that
        // string is rendered.
        firstPlacePrizeTextView.setText(Html.fromHtml(getResources().getString(R.string.tournament_table_row_first_place)));
        firstPlacePrizeValueTextView.setText(firstPlacePrize);
        tournamentTitle.setText(title);

        if (isUnlocked) {
            int backgroundColor = getResources().getColor(R.color.tournament_light_yellow);
            int textColor = getResources().getColor(R.color.tournament_brown);
            int dividerColor = getResources().getColor(R.color.tournament_brown);
            int entryFeeValueTextColor = getResources().getColor(R.color.tournament_tables_purple_entry_cost);

            // set text colors
            tournamentTitle.setTextColor(textColor);
            descriptionTextView.setTextColor(textColor);
            entryFeeTitleTextView.setTextColor(textColor);
            entryFeeTextView.setTextColor(textColor);
            firstPlacePrizeTextView.setTextColor(textColor);
            // In the unlocked look the prize value uses the purple entry-cost color, not the brown
            // text color.
            firstPlacePrizeValueTextView.setTextColor(entryFeeValueTextColor);
            bottomBar.setBackgroundColor(backgroundColor);
            bottomBarDivider.setBackgroundColor(dividerColor);

            descriptionTextView.setText(description);
            entryFeeTextView.setText(String.valueOf(entryFee));

            // getOrNull can return no bitmap if the image is not cached, and the drawable is built
            // from whatever comes back.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), Services.getImageCache().getOrNull("trophy_blitz_silver.png"));
            // View.setBackground exists from API 16 onward. Older devices use the deprecated
            // setBackgroundDrawable, which the class-level NewApi suppression lets this line
            // compile against.
            if (Build.VERSION.SDK_INT >= 16) {
                cupImageView.setBackground(bitmapDrawable);
            } else {
                cupImageView.setBackgroundDrawable(bitmapDrawable);
            }
        } else {
            int textColor = getResources().getColor(R.color.tournament_grey);
            int backgroundColor = getResources().getColor(R.color.tournament_light_grey);
            int dividerColor = getResources().getColor(R.color.selected_cell_bg);

            // set text colors
            tournamentTitle.setTextColor(textColor);
            firstPlacePrizeTextView.setTextColor(textColor);
            firstPlacePrizeValueTextView.setTextColor(textColor);
            bottomBar.setBackgroundColor(backgroundColor);
            bottomBarDivider.setBackgroundColor(dividerColor);

            // Set the locked trophy bitmap
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), Services.getImageCache().getOrNull("trophy_blitz_silver_locked.png"));

            if (Build.VERSION.SDK_INT >= 16) {
                cupImageView.setBackground(bitmapDrawable);
            } else {
                cupImageView.setBackgroundDrawable(bitmapDrawable);
            }

            // Sets the level text size in pixels from a dimension resource, so it does not scale
            // with the user's font setting.
            unlockAtLevelValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_11dp));
            unlockAtLevelValueTextView.setText(String.valueOf(unlockAtLevel));
        }
    }

    /**
     * Allocates 1024 × 1000 = 1,024,000 bytes, a little under a binary megabyte, and fills every
     * element so the whole block is written to. It is then added to the static list so it can't be
     * collected.
     */
    private void allocateLeakBlock() {
        byte[] block = new byte[1024*1000];
        Arrays.fill(block, (byte)0x78);
        memoryLeaks.add(block);
    }

    protected void leakOneMb() {
        allocateLeakBlock();
        // The toast shows the total number of blocks held across all taps and the runtime's
        // current total memory. After two taps, for example, it reads "# of 1MB=2".
        String msg = "# of 1MB=" + memoryLeaks.size() + " T=" + Runtime.getRuntime().totalMemory();
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void leakTenMb() {
        // Ten blocks in one tap, about 10,240,000 bytes. If the heap runs out part way, the
        // OutOfMemoryError escapes and the blocks already added stay in the list.
        for (int i = 0; i < 10; ++i) {
            allocateLeakBlock();
        }
        String msg = "# of 1MB=" + memoryLeaks.size() + " T=" + Runtime.getRuntime().totalMemory();
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void leakHundredMb() {
        // A hundred blocks, about 102,400,000 bytes, can exceed the per-app heap limit on many
        // devices. The error is not caught here.
        for (int i = 0; i < 100; ++i) {
            allocateLeakBlock();
        }
        String msg = "# of 1MB=" + memoryLeaks.size() + " T=" + Runtime.getRuntime().totalMemory();
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void toastMemoryStats() {
        StringBuilder sb = new StringBuilder();
        // Free and total describe the heap as currently grown, and max is the most the runtime
        // will try to use, all in bytes.
        sb.append("Free   ").append(Runtime.getRuntime().freeMemory()).append('\n');
        sb.append("Total  ").append(Runtime.getRuntime().totalMemory()).append('\n');
        sb.append("Max    ").append(Runtime.getRuntime().maxMemory());
        Toast.makeText(getContext(), sb.toString(), Toast.LENGTH_LONG).show();
    }

    protected void clearLeak() {
        // Dropping the list's references makes every block collectable. System.gc() only requests
        // a collection, so memory stats read right after may not drop yet.
        memoryLeaks.clear();
        System.gc();
        Toast.makeText(getContext(), "Memory leaker cleared", Toast.LENGTH_SHORT).show();
    }
}

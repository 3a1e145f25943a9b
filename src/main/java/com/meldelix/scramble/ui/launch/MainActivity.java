/*
 * Routes an app launch to the right first screen and then closes itself, so this activity never
 * stays in the back stack. onCreate first drops a duplicate launcher start when the app's task is
 * already running. It then calls jumpToInitialScreen, which branches on whether a user is signed
 * in. A signed-in launch reads the launch URI and forwards it to GameListActivity. A signed-out
 * launch starts the first-time-user flow instead. The two nested enums define the query keys and
 * values that deep links are matched against.
 */
package com.meldelix.scramble.ui.launch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sessionm.api.SessionM;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKey;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.leanplum.LeanplumManager;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.datamodel.WFAppConfig;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.gamelist.GameListActivity;

public class MainActivity extends BaseActivity
{
    private static final String LOG_TAG = MainActivity.class.getName();

    @Override
    protected BaseFragment newFragment()
    {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is set before any branch, so even the early-finish path has content attached.
        super.onCreate(savedInstanceState);

        final int activityLayoutId = R.layout.main_activity;

        setContentView(activityLayoutId);

        //check if this launch was supposed to be from root
        if (!isTaskRoot())
        {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            final boolean isFromLauncher = intent.hasCategory(Intent.CATEGORY_LAUNCHER);

            //if invoked by the launcher, then exit now and rely on the initial root task to handle things
            if ((null != intentAction) && isFromLauncher && intentAction.equals(Intent.ACTION_MAIN))
            {
                finish();
                return;
            }
        }

        // jumpToInitialScreen always calls finish(), but the code below still runs; SessionM's
        // auto-present is switched off on every non-early launch.
        jumpToInitialScreen();

        // pause SessionM from the start if it's enabled
        if (ScrambleAppConfig.isSessionMActive()) {
            SessionM.getInstance().setAutopresentMode(false);
        }
    }

    /**
     * A signed-in user is tied to three device events. A signed-out launch records only the launch
     * event, keyed by the analytics session seed instead of a user id. Both branches start the
     * next activity before finish(), so the new screen replaces this one.
     */
    private void jumpToInitialScreen()
    {
        if (ManagerRegistry.getUserCenter().hasCurrentUser())
        {
            final String userId = String.valueOf(ManagerRegistry.getUserCenter().getCurrentUserId());
            Services.getAnalytics().recordAssociate(userId, ZtKey.DEVICE_LAUNCH);
            Services.getAnalytics().recordAssociate(userId, ZtKey.DEVICE_SESSION);
            Services.getAnalytics().recordAssociate(userId, ZtKey.DEVICE_START);

            LeanplumManager.getInstance().trackAuthComplete();

            Uri uri = this.getIntent().getData();
            handleLaunchUri(uri);
        }
        else
        {
            final String userId = String.valueOf(Services.getAnalytics().getSessionSeed());
            Services.getAnalytics().recordAssociate(userId, ZtKey.DEVICE_LAUNCH);

            startFtueFlow();
        }

        finish();

    }

    /**
     * The config fetch runs in the background and its result arrives later on the UI thread. The
     * screen choice below does not wait for it. If the game-board tutorial is done, the game list
     * opens. Otherwise the game center is asked to start the tutorial game, and the game list
     * opens only when that call returns false.
     */
    private void startFtueFlow()
    {
        //reach out to the network for our current config
        if (WFAppConfig.shouldFetchConfig(false))
        {
            ManagerRegistry.getUtilityCenter().fetchConfig(ThreadMode.BackgroundThreadCallbackToUI);
        }

        if (ManagerRegistry.getNotificationManager().getUserPreferences().getHasFinishedGameBoardFTUE())
        {
            Services.getAnalytics().recordStatClass(ZtCounter.FLOWS, ZtKingdom.INTERACTIVEFTUE, ZtPhylum.GAMESLIST, ZtClass.VIEW);

            startActivity(new Intent(this, GameListActivity.class));
        }
        else
        {
            if (!ManagerRegistry.getGameCenter().startFTUEGame(this))
                startActivity(new Intent(this, GameListActivity.class));
        }
    }

    /**
     * The query key depends on the scheme. A "wordstreak" URI is read for "action", and any other
     * URI for "launchAction". Only the parameter's presence is checked here. The whole URI, not
     * the extracted value, is what gets forwarded. A null URI or a missing parameter opens the
     * plain game list.
     */
    protected void handleLaunchUri(Uri uri)
    {
        String launchActionParam = null;

        if (uri != null)
        {
            if (isWordStreakLink(uri))
            {
                launchActionParam = uri.getQueryParameter(WordStreakLinkAction.getKey());
            }
            else
            {
                launchActionParam = uri.getQueryParameter(LaunchAction.getKey());
            }
        }

        if (launchActionParam != null)
        {
            handleLaunchAction(uri);
        }
        else
        {
            //no launch action, so just go to the game list
            Intent intent = new Intent(this, GameListActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Returns a fixed true here; the method is protected, so a subclass can override it.
     */
    protected boolean shouldFacebookAppRequestLaunchShowAllRequests()
    {
        return true;
    }

    /**
     * The URI rides along as the intent data, so GameListActivity parses the action itself.
     * CLEAR_TOP closes any activities stacked above an existing GameListActivity in the task
     * instead of adding another one.
     */
    protected void handleLaunchAction(Uri uri)
    {
        //Note: this is in a different activity so we need to pass along the launchAction

        Intent toGamelistIntent = new Intent(this, GameListActivity.class);
        toGamelistIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        toGamelistIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        toGamelistIntent.setData(uri);
        startActivity(toGamelistIntent);
    }

    public static boolean isWordStreakLink(Uri uri)
    {
        return uri != null && uri.getScheme().equalsIgnoreCase("wordstreak");
    }

    /**
     * Each constant carries the string expected as the value of the "launchAction" query
     * parameter. Matching is by that string, not by the constant's name. For example,
     * "showQuickRound" maps to ShowFastPlayLeaderBoard.
     */
    public enum LaunchAction
    {
        ShowGameList("showGameList"),
        Store("showStore"),
        Settings("showSettings"),
        UserAccountSettings("showUserAccountSettings"),
        FacebookContacts("showFacebookContacts"),
        ShowGameCreate("showGameCreate"),
        ShowCreateGame("showCreateGame"),
        GameCreate("createGame"),
        CreateLapserGame("createLapserGame"),
        ShowConversation("showConversation"),
        ShowGame("showGame"),
        ShowDailyChallenge("showDailyChallenge"),
        ShowTournamentSpinner("showTournamentSpinner"),
        ExitApplication("exitApp"),
        ShowLeaderboard("showLeaderboard"),
        Purchase("purchase"),
        FullSync("fullsynch"),
        ShowProfile("showProfile"),
        EditProfile("editProfile"),
        Logout("logout"),
        Login("login"),
        ShowHelp("showHelp"),
        ShowTutorial("showTutorial"),
        ShowFastPlayLeaderBoard("showQuickRound");

        private final String mValue;

        LaunchAction(String value)
        {
            mValue = value;
        }

        public static String getKey()
        {
            return "launchAction";
        }

        /**
         * Walks every constant and returns the first whose value equals the argument exactly,
         * case-sensitively. No match, including a null argument, returns null.
         */
        public static LaunchAction findByName(String value)
        {
            for (LaunchAction action : values())
            {
                if (action.matchesAction(value))
                    return action;
            }

            return null;
        }

        public boolean matchesAction(String value)
        {
            return mValue != null && mValue.equals(value);
        }

        public String getValue()
        {
            return this.mValue;
        }

        /**
         * Builds a query fragment such as "launchAction=showStore" for Store.
         */
        public String toParamString()
        {
            return getKey() + "=" + getValue();
        }
    }

    /**
     * Values expected under the "action" key of wordstreak-scheme links. For example, "dc" selects
     * DailyChallenge.
     */
    public enum WordStreakLinkAction
    {
        CreateGame("create"),
        Store("store"),
        LightningRound("lightninground"),
        TournamentLobby("tournamentlobby"),
        DailyChallenge("dc");

        private final String mValue;

        WordStreakLinkAction(String value)
        {
            mValue = value;
        }

        public static String getKey()
        {
            return "action";
        }

        /**
         * Same exact, case-sensitive value lookup as LaunchAction.findByName, returning null when
         * nothing matches.
         */
        public static WordStreakLinkAction findByName(String value)
        {
            for (WordStreakLinkAction action : values())
            {
                if (action.matchesAction(value))
                    return action;
            }

            return null;
        }

        public boolean matchesAction(String value)
        {
            return mValue != null && mValue.equals(value);
        }

        public String getValue()
        {
            return this.mValue;
        }
    }

}

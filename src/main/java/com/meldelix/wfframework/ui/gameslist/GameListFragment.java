/*
 * Drives the games list screen. onCreate reads deep-link and notification arguments; on resume it
 * registers gamesUpdateObserver, runs the startup checks in loadInitialData and schedules
 * refreshes through startPolling. Game data arrives through onGamesUpdated and the load callbacks,
 * which call loadGames; that method runs LoadGamesTask on a new thread and uses the
 * loadingInProgress flag so only one load runs at a time. The three game lists, the suggested
 * friends and the pending dialog state live in fields that helper tasks and callbacks reach
 * through the static accessors at the top of the class. Every dialog shown here is keyed by a
 * ListState ordinal, and showDialog, createDialog and the button handlers all branch on the same
 * ordinals.
 */
package com.meldelix.wfframework.ui.gameslist;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.ToolbarListener;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.datamodel.ScrambleGameState;
import com.meldelix.scramble.TimerFactory;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.PlayerInfo;
import com.meldelix.scramble.PromoType;
import com.meldelix.scramble.ServerDialogButton;
import com.meldelix.scramble.ButtonAction;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.scramble.SuggestedFriend;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.UserSettings;
import com.meldelix.scramble.XPromoItem;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.BackPressHandler;
import com.meldelix.scramble.GameEventListener;
import com.meldelix.scramble.ui.base.WFBaseFragmentListener;
import com.meldelix.scramble.GamesUpdateListener;
import com.meldelix.scramble.DeepLinkParam;
import com.meldelix.scramble.DelayedInitTask;
import com.meldelix.scramble.GameLoadCallback;
import com.meldelix.scramble.DbResetCallback;
import com.meldelix.scramble.XPromoDownloadCallback;
import com.meldelix.scramble.GamesUpdateTask;
import com.meldelix.scramble.PostLoadTask;
import com.meldelix.scramble.LoadingTask;
import com.meldelix.scramble.LoadStartTask;
import com.meldelix.scramble.LoadFinishTask;
import com.meldelix.scramble.LoadGamesTask;
import com.meldelix.scramble.RefreshTask;
import com.meldelix.scramble.ResumeCheckTask;
import com.meldelix.scramble.RequestCallback;
import com.meldelix.scramble.FacebookPromptTask;
import com.meldelix.scramble.InviteMessageCallback;
import com.meldelix.scramble.CreatingGameTask;
import com.meldelix.scramble.CreatedGameCallback;
import com.meldelix.scramble.SuggestedGameCallback;
import com.meldelix.scramble.NoNetworkRetryTask;
import com.meldelix.scramble.CollectRewardCallback;
import com.meldelix.scramble.MergeCallback;
import com.meldelix.scramble.ListState;
import com.meldelix.scramble.FacebookLoginListener;
import com.meldelix.scramble.GameListListener;
import com.meldelix.scramble.FriendUtil;
import com.meldelix.scramble.DataState;
import com.meldelix.scramble.GameListDataSource;
import com.meldelix.scramble.GameListDelegate;
import com.meldelix.scramble.ConfirmDialogFragment;
import com.meldelix.scramble.GameListAdapter;
import com.meldelix.scramble.DialogResultListener;
import com.meldelix.scramble.ui.launch.MainActivity.LaunchAction;
import com.meldelix.scramble.Logger;
import com.meldelix.scramble.AdViewManager;
import com.meldelix.scramble.TrackingEvent;
import com.meldelix.scramble.EventType;
import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.FacebookManager;
import com.meldelix.scramble.GamesUpdateObserver;
import com.meldelix.scramble.NotificationHelper;
import com.meldelix.scramble.Injector;
import com.meldelix.scramble.NumberedEventAnalytics;
import com.meldelix.scramble.AppInfoHelper;
import com.meldelix.scramble.NetworkUtil;
import com.meldelix.scramble.UrlHelper;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.AppUtils;
import com.meldelix.scramble.StoreType;
import com.meldelix.scramble.appmodel.WFGameCenterObserver;
import com.meldelix.scramble.FrameworkPlayerManager;
import com.meldelix.scramble.ActivityFactory;
import com.meldelix.wfframework.ui.dialog.WFCustomServerDialogFragment;
import com.meldelix.wfframework.ui.dialog.WFProgressDialogFragment;
import com.meldelix.wfframework.ui.dialog.WFInputDialogFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

public class GameListFragment extends BaseFragment implements ToolbarListener, BackPressHandler, GameEventListener, GamesUpdateListener, GameListDataSource, GameListDelegate, DialogResultListener
{
    private static final String TAG = GameListFragment.class.getSimpleName();
    /**
     * Created by startPolling only when null, and cancelled and nulled by onPause, so each resume
     * period owns at most one timer.
     */
    private Timer refreshTimer;
    /**
     * The three lists stay null until a load stores them through the static setters. The count,
     * row and list getters treat null as empty, and isDataLoaded checks yourMoveGames alone.
     */
    private List<WFGame> gameOverGames;
    private List<WFGame> theirMoveGames;
    private List<WFGame> yourMoveGames;
    /**
     * Bound in onCreateView. Every post and postDelayed in this class schedules work on the UI
     * thread through this view, so none of them may run before the view exists.
     */
    public GameListView gameListView;
    private GameListAdapter gameListAdapter;
    /**
     * Set true at the end of onCreate and cleared only through clearInitialLoad, so outside code
     * can tell the first load from later ones.
     */
    private boolean initialLoad;
    /**
     * Set by onXPromoClicked when the clicked item's priority is above zero. loadInitialData
     * consumes it once and then calls startPolling(true), which refreshes whatever lastLoadDate
     * says.
     */
    private boolean forceRefresh = false;

    /**
     * These static methods give code outside the class access to private fields and methods. Each
     * setter returns the value it stored, and each clear method stores and returns null or false.
     */
    public static long getGameId(GameListFragment fragment)
    {
        return fragment.gameId;
    }

    public static long setGameId(GameListFragment fragment, long gameId)
    {
        fragment.gameId = gameId;
        return gameId;
    }

    public static WFCallback getGameResponseCallback(GameListFragment fragment)
    {
        return fragment.gameResponseCallback;
    }

    public static ListState getPendingState(GameListFragment fragment)
    {
        return fragment.pendingState;
    }

    public static GameListAdapter getGameListAdapter(GameListFragment fragment)
    {
        return fragment.gameListAdapter;
    }

    public static String getPendingMessage(GameListFragment fragment)
    {
        return fragment.pendingMessage;
    }

    public static String setMergeConfirmMessage(GameListFragment fragment, String message)
    {
        fragment.mergeConfirmMessage = message;
        return message;
    }

    public static List setYourMoveGames(GameListFragment fragment, List games)
    {
        fragment.yourMoveGames = games;
        return games;
    }

    /**
     * A forced load. Like every loadGames call, it is dropped without queuing if a load is already
     * running.
     */
    public static void reloadGames(GameListFragment fragment)
    {
        fragment.loadGames(true);
    }

    /**
     * Goes through showState, so besides showing the dialog it also records the pending title and
     * message and starts a merge check.
     */
    public static void showPendingState(GameListFragment fragment, ListState state, String title, String message)
    {
        fragment.showState(state, title, message);
    }

    /**
     * The LoggingOut progress dialog is removed here only on failure. In both cases an attached
     * listener is told the outcome, and nothing is told when no listener is attached.
     */
    public static void handleLogoutResult(GameListFragment fragment, boolean loggedOut)
    {
        if (!loggedOut)
        {
            fragment.removeDialog(ListState.LoggingOut.ordinal());
        }
        if (fragment.getListener() != null)
        {
            fragment.getListener().onLogoutResult(loggedOut);
        }
    }

    /**
     * Changes the saved user settings. The pending flag is always set; the full-refresh flag is
     * only ever set to true here and is left alone when fullRefresh is false. While the pending
     * flag is set, shouldShowRefreshDialog returns false, so refreshes show the inline indicator
     * instead of the Refreshing dialog.
     */
    public static void markRefreshPending(boolean fullRefresh)
    {
        UserSettings t = FrameworkPlayerManager.getInstance().getUserSettings();
        t.setRefreshPending(true);
        if (fullRefresh) {t.setFullRefresh(true);}
        FrameworkPlayerManager.getInstance().saveUserSettings(t);
    }

    /**
     * True when the game center holds a game with this id, without loading anything.
     */
    public static boolean hasGame(long gameId)
    {
        return ManagerRegistry.getGameCenter().getGame(gameId) != null;
    }

    public static boolean isGameCreationPending(GameListFragment fragment)
    {
        return fragment.gameCreationPending;
    }

    public static boolean setNeedsReload(GameListFragment fragment, boolean needsReload)
    {
        fragment.needsReload = needsReload;
        return needsReload;
    }

    public static long getLoadStartTime(GameListFragment fragment)
    {
        return fragment.loadStartTime;
    }

    public static ListState clearPendingState(GameListFragment fragment)
    {
        fragment.pendingState = null;
        return null;
    }

    public static String getPendingTitle(GameListFragment fragment)
    {
        return fragment.pendingTitle;
    }

    public static List setTheirMoveGames(GameListFragment fragment, List games)
    {
        fragment.theirMoveGames = games;
        return games;
    }

    public static void resumePolling(GameListFragment fragment)
    {
        fragment.startPolling(false);
    }

    public static boolean clearGameCreationPending(GameListFragment fragment)
    {
        fragment.gameCreationPending = false;
        return false;
    }

    public static String clearPendingMessage(GameListFragment fragment)
    {
        fragment.pendingMessage = null;
        return null;
    }

    public static List setGameOverGames(GameListFragment fragment, List games)
    {
        fragment.gameOverGames = games;
        return games;
    }

    /**
     * Counterpart of beginRefresh, and it chooses by the same setting: it removes the Refreshing
     * dialog, or else hides the view's indicator. The game badge is updated in both cases.
     */
    public static void finishRefresh(GameListFragment fragment)
    {
        if (shouldShowRefreshDialog())
        {
            fragment.removeDialog(ListState.Refreshing.ordinal());
        }
        else
        {
            fragment.gameListView.hideActivityIndicator();
        }
        ManagerRegistry.getGameCenter().updateGameBadge();
    }

    public static boolean isInitialLoad(GameListFragment fragment)
    {
        return fragment.initialLoad;
    }

    public static String clearPendingTitle(GameListFragment fragment)
    {
        fragment.pendingTitle = null;
        return null;
    }

    public static List setSuggestedFriends(GameListFragment fragment, List friends)
    {
        fragment.suggestedFriends = friends;
        return friends;
    }

    /**
     * With no refresh pending, a blocking Refreshing progress dialog is shown; otherwise only the
     * list view's activity indicator.
     */
    public static void beginRefresh(GameListFragment fragment)
    {
        if (shouldShowRefreshDialog())
        {
            fragment.showDialog(ListState.Refreshing.ordinal());
        }
        else
        {
            fragment.gameListView.showActivityIndicator();
        }
    }

    public static boolean clearInitialLoad(GameListFragment fragment)
    {
        fragment.initialLoad = false;
        return false;
    }

    public static String getCreateGameZtrackKey(GameListFragment fragment)
    {
        return fragment.createGameZtrackKey;
    }

    public static void resetSender(GameListFragment fragment)
    {
        fragment.clearSender();
    }

    public static boolean clearLoadingInProgress(GameListFragment fragment)
    {
        fragment.loadingInProgress = false;
        return false;
    }

    /**
     * Public wrapper that exposes the private shouldShowRefreshDialog to outside code.
     */
    public static boolean checkNeedsRefreshDialog()
    {
        return shouldShowRefreshDialog();
    }
    /**
     * Formats as abbreviated month, two-digit day, four-digit year, then 12-hour hour and minute
     * with an AM/PM marker, always in US English whatever the device locale.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy hh:mm aa", Locale.US);
    /**
     * Set from a ShowCreateGame or GameCreate deep link. While it is non-null, the default branch
     * of loadInitialData shows CreateGameNotifPrompt, and either prompt button clears it.
     */
    private String senderId;
    /**
     * Clears the id and the name together, so a later prompt cannot show one sender's name while
     * creating a game against another.
     */
    private void clearSender() {
        this.senderId = null;
        this.senderName = null;
    }
    private String senderName;
    /**
     * Both come from deep-link query values. createGameType becomes the ServerType tracking string
     * in createGameFromSender. createGameZtrackKey labels the prompt's button analytics, and when
     * it is null the clicks are not tracked.
     */
    private String createGameType;
    private String createGameZtrackKey;
    /**
     * Read from the fragment arguments in onCreate; a deep-link FromWidget value overrides
     * fromWidget. Of the three, only fromWidget decides whether gameId survives onCreate.
     */
    private boolean fromChatNotif = false;
    private boolean fromMoveNotif = false;
    private boolean fromWidget = false;
    /**
     * Written by showError just before it shows the Error dialog, and read by createDialog when it
     * builds that dialog.
     */
    private String errorTitle;
    private String errorMessage;
    /**
     * -1 means no game to open. Any other value left after onCreate makes loadInitialData open
     * that game behind the LaunchingGame dialog instead of running the normal load.
     */
    private long gameId = -1;
    public static void onAppStart()
    {
    
    }

    /**
     * Returns the same object as getListener, typed as the base listener.
     */
    protected WFBaseFragmentListener getPresenter()
    {
        return getListener();
    }
    /**
     * Called once, from onCreate. It is protected so a subclass can supply its own adapter; the
     * default adapter gets this fragment and true.
     */
    protected GameListAdapter createAdapter()
    {
        return new GameListAdapter(this, true);
    }
    @Override
    public String getYourMoveLabel()
    {
        return getSafeString(R.string.txt_your_move);
    }
    @Override
    public String getTheirMoveLabel()
    {
        return getSafeString(R.string.txt_their_move);
    }
    public int getLayoutResource()
    {
        return R.layout.wffwk_game_list_fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Steps run in order: arguments, notification cleanup, deep link, then the fromWidget
        // reset. Values read from the deep link overwrite those from the arguments.
        super.onCreate(savedInstanceState);
        
        gameListAdapter = createAdapter();

        // Look for a specific game that should be opened immediately
        if (getArguments() != null)
        {
            gameId = getArguments().getLong(DeepLinkParam.GameId.name(), -1);
            fromChatNotif = getArguments().getBoolean(DeepLinkParam.FromChatNotif.name(), false);
            fromMoveNotif = getArguments().getBoolean(DeepLinkParam.FromMoveNotif.name(), false);
            fromWidget = getArguments().getBoolean(DeepLinkParam.FromWidget.name(), false);
        }
        // if we have a game id, close the notification
        if (gameId != -1)
        {
            // The notification id is the game id narrowed to int. Analytics records a
            // follow-through only when the arguments flagged a chat or move notification, and chat
            // wins when both are set.
            NotificationHelper.getInstance().cancelNotification(getContext(), (int)gameId);
            String type = null;
            if (fromChatNotif)
            {
                type = "chat";
            }
            else if (fromMoveNotif)
            {
                type = "game";
            }
            
            if (type != null)
            {
                Analytics.getInstance().track("notification_android", type, "followed_through", null, null, null);
            }
        }
        
        // Deep-link handling runs only when the launching intent carries data with a LaunchAction
        // parameter. Its FromWidget and GameId values override the arguments; a GameId that does
        // not parse as a long is logged and the earlier value is kept.
        Intent intent = getActivity().getIntent();
        if (intent != null){
        	Uri deepLink = intent.getData();
            if (deepLink != null){
                String action = deepLink.getQueryParameter(LaunchAction.getKey());
                if (action != null){
                	Class clazz = null;
                	String fromWidgetParam = deepLink.getQueryParameter(DeepLinkParam.FromWidget.name());
                	if (fromWidgetParam != null) {
                	    fromWidget = Boolean.valueOf(fromWidgetParam);
                	}	
                	String strGameId = deepLink.getQueryParameter(DeepLinkParam.GameId.name());
                	if (strGameId != null) {
                	    try {
                	        gameId = Long.valueOf(strGameId);
                	    } catch (NumberFormatException e) {
                	        Logger.error(TAG, "Invalid game id in deep link: " + strGameId, e);
                	    }
                	}
                    // Four actions map to an activity to open at once. ShowCreateGame also stores
                    // the sender fields. GameCreate stores them without opening anything, which
                    // leaves the prompt to loadInitialData.
                    if (LaunchAction.Store.matchesAction(action)){
                    	clazz = ActivityFactory.getInstance().getCoinStoreActivityClass();                
                    } else if (LaunchAction.Settings.matchesAction(action)){
                    	clazz = ActivityFactory.getInstance().getOptionsActivityClass();                    	
                    } else if (LaunchAction.UserAccountSettings.matchesAction(action)){
                    	clazz = ActivityFactory.getInstance().getAccountActivityClass();                    	
                    } else if (LaunchAction.FacebookContacts.matchesAction(action)){
                    	clazz = ActivityFactory.getInstance().getInviteActivity();
                    } else if (LaunchAction.ShowCreateGame.matchesAction(action)){
                        clazz = ActivityFactory.getInstance().getCreateGameActivity();
                        senderId = deepLink.getQueryParameter("sender_id");
                        senderName = deepLink.getQueryParameter("sender_name");
                        createGameType = deepLink.getQueryParameter("create_game_type");
                        createGameZtrackKey = deepLink.getQueryParameter("create_game_ztrack_key");
                    } else if (LaunchAction.GameCreate.matchesAction(action)){
                        senderId = deepLink.getQueryParameter("sender_id");
                        senderName = deepLink.getQueryParameter("sender_name");
                        createGameType = deepLink.getQueryParameter("create_game_type");
                        createGameZtrackKey = deepLink.getQueryParameter("create_game_ztrack_key");
                    }

                    if (clazz != null)
                    {
                        // NEW_TASK and CLEAR_TOP let the target activity start from this
                        // fragment's context and replace any copy already on the back stack.
                        Intent i = new Intent(getActivity(), clazz);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // pass along everything after the first parameter pair
                		int paramIndex = deepLink.getQuery().indexOf("&") + 1;
                		if (paramIndex > 0){
                		    i.putExtra("LAUNCH_PARAMS", deepLink.getQuery().substring(paramIndex));
                		}
                		startActivity(i);
                    }
                }            
            }
        }
        
        // A game id survives only for widget launches. Example: a move notification with GameId 42
        // and FromWidget false cancels notification 42 and tracks the follow-through, then gameId
        // becomes -1 and loadInitialData runs the normal load.
        if (!fromWidget){
            gameId = -1;
        }
        initialLoad = true;
        // Reset under the same monitor that loadGames uses to test and set the flag.
        synchronized(this){
            loadingInProgress = false;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The list view gets this fragment as its data source and delegate before the root is
        // returned, so its first queries already reach the methods below.
        View root = inflater.inflate(getLayoutResource(), container, false);
        gameListView = (GameListView)root.findViewById(R.id.games_list_view);
        gameListView.setDataSource(this);
        gameListView.setDelegate(this);
        return root;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Ads resume first. DelayedInitTask runs after 250 ms and ResumeCheckTask after 100 ms;
        // both are posted on the list view, so they run on the UI thread after this method
        // returns.
        gameListView.resumeAds();
        gameListView.postDelayed(new DelayedInitTask(this), 250);
        
        // log time in games list for engagement
        resumeTime = System.currentTimeMillis();
        // Added here and removed in onPause, so game center updates reach this fragment only while
        // it is resumed.
        ManagerRegistry.getGameCenter().addObserver(gamesUpdateObserver);

        ManagerRegistry.getGameCenter().resume();
        // When no game is to be opened, gameId is -1 and that value is passed as the notification
        // id.
        NotificationHelper.getInstance().cancelNotification(getContext(), (int)gameId);

        // update crossPromos if they were downloaded more than 1hr ago
        if ((ManagerRegistry.getUserCenter().hasCurrentUser()) &&
            (Calendar.getInstance().getTimeInMillis() - (60 * 60 * 1000)) > ManagerRegistry.getTokenManager().getCurrentTimeWithOffset()) {
            FrameworkPlayerManager.getInstance().getXPromoItems();
        }

        // deliver a stored activity result if there was one
        if (pendingActivityResult)
        {
            // The flag is cleared before delivery, so a stored result is passed on at most once.
            // Only the latest result from setActivityResult is kept.
            pendingActivityResult = false;
            FacebookManager.getInstance().onActivityResult2(getActivity(), requestCode, resultCode, resultData);
        }

        gameListView.postDelayed(new ResumeCheckTask(this), 100);
    }
    @Override
    public void onPause()
    {
        // Undoes onResume: ads are paused, the observer is removed, the refresh timer is cancelled
        // and dropped so the next startPolling builds a new one, and pending social-login work is
        // cancelled.
        super.onPause();
        gameListView.pauseAds();
        ManagerRegistry.getGameCenter().removeObserver(gamesUpdateObserver);
        if (refreshTimer != null)
        {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        FacebookManager launcher = FacebookManager.getInstance();
        launcher.cancelPending(getContext());

        // log time in games list for engagement
        Analytics.getInstance().track("time_in_games_list", Long.valueOf(System.currentTimeMillis() - resumeTime));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Destroys the shared ad manager instance, not just the ads of this fragment.
        AdViewManager.getInstance().destroy();
    }
    
    @Override
    public DialogFragment createDialog(int id)
    {
        // Maps a ListState ordinal to a dialog and hands unlisted ids to the base class. In the
        // two-button ConfirmDialogFragment calls, the first label belongs to
        // onNegativeButtonClicked and the second to onPositiveButtonClicked, as the MergeConfirm
        // No/Yes pair shows. Several dialogs read fields that must be set before showDialog:
        // errorTitle and errorMessage, mergeConfirmMessage, suggestedFriend and senderName.
        DialogFragment frag = null;
        if (id == ListState.Refreshing.ordinal())
        {
            frag = WFProgressDialogFragment.newInstance(id, getSafeString(R.string.txt_refreshing_games));                
        }
        else if (id == ListState.Progress.ordinal())
        {
            frag = WFProgressDialogFragment.newInstance(id, getSafeString(R.string.txt_loading));                
        }
        else if (id == ListState.CreatingGame.ordinal())
        {
            frag = WFProgressDialogFragment.newInstance(id, getSafeString(R.string.txt_creating_game));                
        }
        else if (id == ListState.CreateGamePrompt.ordinal())
        {
            // The adapter builds this prompt, and its buttons come back through
            // onPositive/onNegativeButtonClicked to the adapter's confirm and cancel.
            frag = gameListAdapter.createDialog(getActivity(), id);
        }
        else if (id == ListState.LaunchingGame.ordinal())
        {
            frag = WFProgressDialogFragment.newInstance(id, getSafeString(R.string.txt_launching_game));                
        }
        else if (id == ListState.LoggingOut.ordinal())
        {
            frag = WFProgressDialogFragment.newInstance(id, getSafeString(R.string.txt_logging_out));                
        }
        else if (id == ListState.TosPrompt.ordinal())
        {
            // The app name fills both format slots of the description. View goes with the negative
            // button and Accept with the positive one.
            frag = ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_eula_is_new_title), 
                        String.format(getSafeString(R.string.txt_eula_is_new_description), AppUtils.getAppName(getContext()), AppUtils.getAppName(getContext())), 
                        true, getSafeString(R.string.btn_view_eula), getSafeString(R.string.btn_accept_eula));
        }
        else if (id == ListState.NoNetwork.ordinal())
        {
            // NoNetwork has a single button and no handler branch. NoNetworkPrompt offers Retry
            // and Close, both handled below.
            frag = ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_network_required_title), 
                        String.format(getSafeString(R.string.txt_network_required_message), AppUtils.getAppName(getContext())), false);
        }
        else if (id == ListState.NoNetworkPrompt.ordinal())
        {
            frag = ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_network_required_title), 
                    String.format(getSafeString(R.string.txt_network_required_message), AppUtils.getAppName(getContext())), 
                    true, getSafeString(R.string.btn_retry), getSafeString(R.string.btn_close));
        }
        else if (id == ListState.DbReset.ordinal())
        {
            frag = ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_db_reset_title), getSafeString(R.string.txt_db_reset_message), false);
        }
        else if (id == ListState.ClientUpgrade.ordinal())
        {
            frag = ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_app_upgrade_title), getSafeString(R.string.txt_app_upgrade_message), false);                
        }
        else if (id == ListState.Merging.ordinal())
        {
            frag = WFProgressDialogFragment.newInstance(id, getSafeString(R.string.txt_merging_accounts));                
        }
        else if (id == ListState.MergeFailure.ordinal())
        {
            frag = ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_merge_timed_out), getSafeString(R.string.txt_merge_error_contact_cs), false);                
        }
        else if (id == ListState.MergeSuccess.ordinal())
        {
            frag = ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_merge_success_title), getSafeString(R.string.txt_merge_success_msg), false);
        }
        else if (id == ListState.MergeConfirm.ordinal())
        {
            frag = ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_confirm_merge), mergeConfirmMessage, 
                        true, getSafeString(R.string.txt_no), getSafeString(R.string.txt_yes));
        }
        else if (id == ListState.MergeRequest.ordinal())
        {
            frag = ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_multiple_accounts_detected), 
                        getSafeString(R.string.txt_would_you_like_to_merge_your_accounts), 
                        true, getSafeString(R.string.txt_no), getSafeString(R.string.txt_yes));
        }
        else if (id == ListState.Error.ordinal())
        {
            // Uses whatever showError last stored; if showError never ran, both texts are null.
            frag = ConfirmDialogFragment.newInstance(id, errorTitle, errorMessage, false);
        }
        else if (id == ListState.TwitterInvite.ordinal())
        {
            // The "%1$s %2$s" format joins the user's invite text and the link placeholder with a
            // single space.
            WFUser invite = ManagerRegistry.getUserCenter().getCurrentUserSafe();
            frag = WFInputDialogFragment.newInstance(id, getSafeString(R.string.txt_twitter_invite_title), null,
                    getSafeString(R.string.btn_cancel), getSafeString(R.string.btn_ok), false,
                    String.format("%1$s %2$s", invite.getTwitterInviteText(), getSafeString(R.string.txt_twitter_link_placeholder)));
        }
        else if (id == ListState.TwitterSuccess.ordinal())
        {
            frag = ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_twitter_post_success_title), getSafeString(R.string.txt_twitter_post_success_message), false);
        }
        else if (id == ListState.CustomServerDialog.ordinal())
        {
            // Shows the current player info. onCustomServerRequested only asks for this dialog
            // when that info is non-null.
            PlayerInfo info = getCustomServerInfo();
            frag = WFCustomServerDialogFragment.newInstance(id, info);
        }
        else if (id == ListState.SuggestedFriend.ordinal())
        {
            // Describes the friend stored by onSuggestedFriendSelected just before it showed this
            // dialog.
            frag = ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_suggested_friend_title), FriendUtil.getSuggestionMessage(getContext(), suggestedFriend),
                            true, getSafeString(R.string.txt_suggested_friend_no), getSafeString(R.string.txt_suggested_friend_yes));
        }
        else if (id == ListState.BuildDetails.ordinal())
        {
            // Fills the message format in this order: version code as a string, version name,
            // package name, build date.
            String message = String.format(getSafeString(R.string.txt_build_details_message),
                    Integer.toString(AppInfoHelper.getVersionCode(getContext())), AppInfoHelper.getVersionName(getContext()),
                    AppInfoHelper.getPackageName(getContext()),
                    AppInfoHelper.getBuildDate(getContext()));
            frag = ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_build_details_title), message, false);
        } else if (id == ListState.CreateGameNotifPrompt.ordinal()){
            // When the deep link supplied a sender name, the prompt names that player; otherwise
            // it uses generic start-game text.
            if (senderName != null)
            {
                frag = ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_start_game),
                                    getSafeString(R.string.txt_would_you_like_to_start_a_game_with_1, senderName), true,
                                    getSafeString(R.string.btn_cancel), getSafeString(R.string.btn_start));
            }
            else
            {
                frag = ConfirmDialogFragment.newInstance(id, getSafeString(R.string.txt_start_game), 
                                                  getSafeString(R.string.txt_start_new_game), true,
                                                  getSafeString(R.string.btn_cancel), getSafeString(R.string.btn_start));
            }
        }
        else
        {
            frag = super.createDialog(id);
        }
        return frag;
    }

    @Override
    public void onPositiveButtonClicked(int id, String tag)
    {
        // Each branch handles the confirming button of the dialog with the same ordinal; ids
        // without a branch are ignored.
        if (id == ListState.TosPrompt.ordinal())
        {
            // Accepting records the signing date, then loads and starts polling. loadInitialData's
            // ToS branch started a load but no polling, and this new load is dropped if that one
            // is still running.
            ManagerRegistry.getUserCenter().updateCurrentUserLastSignedEulaDate();
            loadGames(true);
            startPolling(false);
        }
        else if (id == ListState.NoNetworkPrompt.ordinal())
        {
            onNoNetworkRetry();
        }
        else if (id == ListState.DbReset.ordinal())
        {
            Analytics.getInstance().track("forced_db_reset");
            // The reset runs asynchronously, and its result goes to dbResetCallback.
            ManagerRegistry.getUtilityCenter().doGameDBReset(dbResetCallback);
        }
        else if (id == ListState.ClientUpgrade.ordinal())
        {
            Analytics.getInstance().track("forced_upgrade: click");
            if (getListener() != null)
            {
                getListener().onUpgradeClicked();
            }
        }
        else if (id == ListState.MergeFailure.ordinal())
        {
            // Returns to the Progress state through showState, which also runs the merge check
            // again.
            showState(ListState.Progress, null, null);
        }
        else if (id == ListState.MergeConfirm.ordinal())
        {
            // MergeConfirm and MergeRequest both attach the current access token to the signed-in
            // user while the Progress dialog is up. They differ only in the callback that handles
            // the result.
            showDialog(ListState.Progress.ordinal());
            ManagerRegistry.getUserCenter().attachFacebookUser(FacebookManager.getInstance().getAccessToken(), new MergeConfirmCallback(this), ManagerRegistry.getUserCenter().getCurrentUserSafe());
        }
        else if (id == ListState.MergeRequest.ordinal())
        {
            showDialog(ListState.Progress.ordinal());
            ManagerRegistry.getUserCenter().attachFacebookUser(FacebookManager.getInstance().getAccessToken(), new MergeRequestCallback(this), ManagerRegistry.getUserCenter().getCurrentUserSafe());
        }
        else if (id == ListState.CreateGamePrompt.ordinal())
        {
            gameListAdapter.confirmCreateGame();
        }
        else if (id == ListState.SuggestedFriend.ordinal())
        {
            // Creates a game against the friend picked in onSuggestedFriendSelected;
            // suggestedFriendCallback receives the created game.
            Analytics.getInstance().track("flows", "game_creation", "suggested", "yes", null, "1");
            showDialog(ListState.CreatingGame.ordinal());
            ManagerRegistry.getGameCenter().createGameAgainstUser(suggestedFriend.user.getUserId(), suggestedFriendCallback, WFGame.WFGameCreationType.SuggestedFriend);
        } else if (id == ListState.CreateGameNotifPrompt.ordinal()) {
            // Tracked only when the deep link supplied a tracking key. createGameFromSender
            // receives senderId as its argument before clearSender nulls the field.
            if (createGameZtrackKey != null){
                Analytics.getInstance().track("flows", "game_creation", createGameZtrackKey, "yes", null, "1");
            }
            createGameFromSender(senderId);
            clearSender();
        }
    }
    @Override
    public final void onNegativeButtonClicked(int id, String tag)
    {
        // The negative button of the terms prompt is the view-terms button, so it opens the terms
        // through the listener instead of declining.
        if (id == ListState.TosPrompt.ordinal())
        {
            if (getListener() != null)
            {
                getListener().onViewEula();
            }
        }
        else if (id == ListState.NoNetworkPrompt.ordinal())
        {
            // Close does not act at once: it posts NoNetworkRetryTask to run 100 ms later.
            gameListView.postDelayed(new NoNetworkRetryTask(this), 100);
        }
        else if (id == ListState.MergeConfirm.ordinal())
        {
            // Declining the merge sets pendingState to Progress and runs checkForMerge again. This
            // matches showState, except that pendingTitle and pendingMessage are left unchanged.
            pendingState = ListState.Progress;
            showDialog(ListState.Progress.ordinal());
            FrameworkPlayerManager.getInstance().checkForMerge(mergeCallback);
        }
        else if (id == ListState.MergeRequest.ordinal())
        {
            showState(ListState.Progress, null, null);
        }
        else if (id == ListState.CreateGamePrompt.ordinal())
        {
            // The adapter, which built this prompt, drops its pending create-game request.
            gameListAdapter.cancelCreateGame();
        }
        else if (id == ListState.SuggestedFriend.ordinal())
        {
            // Tracked only; no game is created and suggestedFriend is left as it was.
            Analytics.getInstance().track("flows", "game_creation", "suggested", "no_thanks", null, "1");
        } else if (id == ListState.CreateGameNotifPrompt.ordinal())
        {
            if (createGameZtrackKey != null){
                Analytics.getInstance().track("flows", "game_creation", createGameZtrackKey, "no_thanks", null, "1");
            }
            clearSender();
        }
    }
    // dialogs that take input and continue processing with the entered text:
    @Override
    public final void onDialogInput(int id, String value)
    {
        // Nothing is posted without a signed-in user (whose data holds the invite texts). The placeholder is replaced with the
        // link only if the user left it in the text.
        if (id == ListState.TwitterInvite.ordinal()) {
            // tweet request
            WFUser invite = ManagerRegistry.getUserCenter().getCurrentUserSafe();
            if (invite != null) {
                if (value.contains(getSafeString(R.string.txt_twitter_link_placeholder)))
                {
                    // String.replace swaps every occurrence of the placeholder, not only the
                    // first.
                    value = value.replace(getSafeString(R.string.txt_twitter_link_placeholder), invite.getTwitterInviteLink());
                }

                // tweet the message
                onTwitterMessage(value);
            }
        }
    }
    /**
     * Nothing runs without a dialog, a button and a signed-in user. Tracking and the button
     * action also need a promo type on the dialog's player info.
     */
    @Override
    public final void onCustomServerAction(WFCustomServerDialogFragment dialogFragment, ServerDialogButton button)
    {
        if (dialogFragment != null && button != null)
        {
            WFUser invite = ManagerRegistry.getUserCenter().getCurrentUserSafe();
            if (invite != null)
            {
                // For refreshGames buttons, the user's cached properties are cleared and the list is
                // force-refreshed before the button's own action runs.
                if (button.refreshGames)
                {
                    invite.clearCachedProperties();
                    gameListView.refresh(true);
                }

                // The cast relies on the dialog having been built with a PlayerInfo, as
                // createDialog does through getCustomServerInfo.
                PlayerInfo playerInfo = (PlayerInfo) dialogFragment.getPlayerInfo();
                
                if (playerInfo != null && playerInfo.promoType != null)
                {
                    // The event records the promo type as the link and the button's tracking name.
                    // It is sent before the action runs, so the click is counted even when the
                    // action fails.
                    TrackingEvent tracking = new TrackingEvent(EventType.Count);
                    tracking.page = "flows";
                    tracking.section = "gamelist_custom_dialog";
                    tracking.link = playerInfo.promoType.name();
                    tracking.gameLogic = button.trackingName;
                    tracking.kind = "button_clicked";
                    tracking.send();
                    
                    ButtonAction action = button.action;
                    switch (action)
                    {
                        // BROWSER_VIEW and OPEN_URL share the same path: the listener opens
                        // button.url.
                        case BROWSER_VIEW:
                        case OPEN_URL:
                            getListener().openUrl(button.url);
                            break;
                        case OPEN_FB_FRIENDS:
                            connectFacebook();
                            break;
                        // Fires a request to button.url with no callback; the result is not used.
                        case SILENT_URL:
                            sendRequest(button.url, (WFCallback) null);
                            break;
                        case COLLECT_REWARD:
                        {
                            PlayerInfo info = (PlayerInfo) dialogFragment.getPlayerInfo();
                            // Only reward promos collect; a COLLECT_REWARD button on any other
                            // promo type does nothing beyond the tracking above.
                            if (info.promoType == PromoType.XPROMO_REWARD)
                            {
                                sendRequest(button.url, new CollectRewardCallback(this));
                            }
                        }
                            break;
                        case PLAY_OR_INSTALL_URL:
                        {
                            PlayerInfo info = (PlayerInfo) dialogFragment.getPlayerInfo();
                            if (info.promoType == PromoType.XPROMO_OFFER)
                            {
                                // try to start the game
                                try
                                {
                                    // When the package has no launch intent,
                                    // getLaunchIntentForPackage returns null and the next line
                                    // throws, so the catch opens the promo's store URL instead.
                                    Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(info.promo.packageName);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);

                                    // Example: a button url "X" reports "X?result=play" here, and
                                    // "X?result=install" after the store page opens.
                                    sendRequest(String.format("%s?result=play", button.url), (WFCallback) null);
                                }
                                catch(Exception launchEx)
                                {
                                    try
                                    {
                                        // the game is not installed, open its store page
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.setData(Uri.parse(info.promo.storeUrl));
                                        startActivity(intent);
                                        
                                        sendRequest(String.format("%s?result=install", button.url), (WFCallback) null);
                                    }
                                    catch(Exception storeEx)
                                    {
                                        // Both the launch and the store page failed; the error is
                                        // only logged and no result is reported.
                                        Logger.error(TAG, "XPromo handle play or install -- Error trying to open URL: " + info.promo.storeUrl, storeEx);
                                    }
                                }
                            }
                        }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
    
    /**
     * Stores the state with its title and message so helper code can read them through the static
     * getters, shows that state's dialog, then starts a merge check whose result goes to
     * mergeCallback. state must not be null, because ordinal() is called on it.
     */
    private void showState(ListState state, String title, String message)
    {
        pendingState = state;
        pendingTitle = title;
        pendingMessage = message;
        showDialog(pendingState.ordinal());
        FrameworkPlayerManager.getInstance().checkForMerge(mergeCallback);
    }
    
    public GameListListener getListener()
    {
        // Casts the fragment listener. Callers here null-check the result before use, except a few
        // spots such as the OPEN_URL action.
        return (GameListListener)getFragmentListener();
    }

    @Override
    public final void onGamesUpdated(Set<Long> yourMoveIds, Set<Long> theirMoveIds, Set<Long> gameOverIds, Set<Long> removedIds,
            Map<Long, ScrambleGameState> gameStates, Set<Long> changedIds, boolean xPromoChanged)
    {
        // A load starts, without force, when any category gained ids, when ids were removed, or
        // when the promos changed. Changes listed only in changedIds or gameStates do not start
        // one.
        boolean loadStarted = false;
        // reloadRequired stays true when suggestions are enabled; otherwise it is true only if a
        // load started above. Example: only changedIds non-empty and suggestions off leaves
        // loadStarted false, so GamesUpdateTask gets reloadRequired false.
        boolean reloadRequired = true;
        if (yourMoveIds.size() > 0 || theirMoveIds.size() > 0 || gameOverIds.size() > 0 || removedIds.size() > 0 || xPromoChanged)
        {
            loadGames(false);
            loadStarted = true;
        }
        if (xPromoChanged)
        {
            // download the images of the cross promotions
            for (XPromoItem xPromoItem : FrameworkPlayerManager.getInstance().getXPromoItems())
            {
                String key = xPromoItem.key;
                if (key != null)
                {
                    String urlPrefix = UrlHelper.getWebsitePath(getContext()) + "xpromo/";
                    String url = urlPrefix + key + AppUtils.getXPromoImageExtension();
                    String cacheDirectory = AppUtils.getXPromoImageDirectory();
                    String separator = File.separator;
                    String path = cacheDirectory + separator + key + AppUtils.getXPromoImageExtension();
                    ManagerRegistry.getUtilityCenter().fetchRemotePublicContent(key, url, path, new XPromoDownloadCallback(this));
                }
            }
        }
        if (AppUtils.areSuggestionsEnabled())
        {
            // Asks for two suggestions, and the result replaces the list that
            // getSuggestedFriendsCount and getSuggestedFriend read.
            suggestedFriends = FrameworkPlayerManager.getInstance().getSuggestedFriends(2, true);
        }
        else
        {
            reloadRequired = loadStarted;
        }
        // GamesUpdateTask runs after 500 ms and PostLoadTask on the next UI pass. lastLoadDate is
        // stamped now, which lets startPolling skip a refresh for the next minute.
        gameListView.postDelayed(new GamesUpdateTask(this, yourMoveIds, reloadRequired, gameStates, changedIds), 500);
        gameListView.post(new PostLoadTask(this));
        lastLoadDate = new Date();
    }

    @Override
    public final void onGamesInvalidated()
    {
        // A forced load, with LoadingTask posted 500 ms later whether or not the load actually
        // started.
        loadGames(true);
        gameListView.postDelayed(new LoadingTask(this), 500);
    }

    @Override
    public final void onLoadStarted()
    {
        // Stamped here and read by outside code through getLoadStartTime.
        loadStartTime = System.currentTimeMillis();
        gameListView.post(new LoadStartTask(this));
    }

    @Override
    public final void onGameEvent(WFMove event)
    {
        // Any successful game event forces a reload; failed and skipped events below are ignored.
        loadGames(true);
    }

    @Override
    public final void onGameEventFailed(WFMove event, WFAppModelErrorCode error) {}

    @Override
    public final void onGameEventSkipped(WFMove event) {}

    @Override
    public final void onLoadFinished()
    {
        gameListView.post(new LoadFinishTask(this));
    }

    // only one load runs at a time
    private void loadGames(boolean force)
    {
        // The flag is tested and set under the fragment's monitor, so two threads cannot both
        // start a load. A call that finds the flag set is dropped, not queued, even when force is
        // true. The flag is reset only in onCreate and through clearLoadingInProgress; until then
        // every call returns here.
        synchronized (this)
        {
            if (loadingInProgress)
            {
                return;
            }
            loadingInProgress = true;
        }
        // Each load runs on its own new thread, so LoadGamesTask must post anything that touches
        // views back to the UI thread.
        new Thread(new LoadGamesTask(this, force)).start();
    }
    
    /**
     * Set by showState and by the MergeConfirm decline, read through getPendingState, and nulled
     * through clearPendingState.
     */
    private ListState pendingState = null;
    private String pendingTitle = null;
    private String pendingMessage = null;
    
    private static boolean shouldShowRefreshDialog()
    {
        // True, meaning use the blocking dialog, exactly when no refresh is pending in the saved
        // settings.
        UserSettings settings = FrameworkPlayerManager.getInstance().getUserSettings();
        return !settings.isRefreshPending();
    }
    
    private long resumeTime;
    private long loadStartTime;

    /**
     * Null until the first onGamesUpdated; while it is null, startPolling always schedules a
     * refresh.
     */
    private Date lastLoadDate = null;
    /**
     * Set true when createGameFromSender issues a create call, and cleared only through
     * clearGameCreationPending.
     */
    private boolean gameCreationPending = false;

    /**
     * Guarded by the fragment's monitor in loadGames and onCreate. clearLoadingInProgress writes
     * it without that lock.
     */
    private boolean loadingInProgress = false;
    private boolean needsReload = false;

    /**
     * The last message handed to the listener, stored even when the network check then fails.
     */
    private String twitterMessage;
    private String facebookMessage;
    private String mergeConfirmMessage;
    
    public final void loadInitialData()
    {
        // With a network, the view reloads, then the first matching branch runs: DB reset, forced
        // upgrade, changed terms, a game to open, a forced refresh, else the normal load. Only the
        // normal branch shows the deep-link create-game prompt, and only the forced and normal
        // branches start polling.
        if (NetworkUtil.isNetworkAvailable(getContext()))
        {
            gameListView.reloadGames();
            
            if (ManagerRegistry.getUtilityCenter().isDBResetRequested())
            {
                showDialog(ListState.DbReset.ordinal());
            }
            else if (ManagerRegistry.getUtilityCenter().isClientUpgradeRequired())
            {
                showDialog(ListState.ClientUpgrade.ordinal());
            }
            else 
            {
                // check if TOS has changed
                boolean tosChanged = false;
                
                // A ToS change is judged only when a user is signed in: the server's current terms
                // not yet accepted by this user.
                if (ManagerRegistry.getUserCenter().getCurrentUserSafe() != null)
                {
                	if (!ManagerRegistry.getUserCenter().getCurrentUserSafe().hasAcceptedCurrentEula())
                	{
                		tosChanged = true;
                	}
                }
                
                if (tosChanged)
                {
                    showDialog(ListState.TosPrompt.ordinal());
                    loadGames(true);
                }
                else if (gameId != -1)
                {
                    showDialog(ListState.LaunchingGame.ordinal());
                    // The game opens through gameResponseCallback. This branch starts no list load
                    // and no polling.
                    ManagerRegistry.getGameCenter().setCurrentGame(gameId, gameResponseCallback);
                }
                else if (forceRefresh)
                {
                    // Cleared before use, so a forced refresh is applied once. startPolling(true)
                    // refreshes whatever lastLoadDate says.
                    forceRefresh = false;
                    loadGames(true);
                    startPolling(true);
                } else
                {
                    loadGames(true);
                    startPolling(false);
                    if (senderId != null) {
                        showDialog(ListState.CreateGameNotifPrompt.ordinal());
                    }
                }
            }
            
            // Runs whichever branch ran above. When a refresh is pending, an access token exists,
            // a user is signed in without a valid linked id and the network is up, a login without
            // prompt starts and FacebookPromptTask runs a second later.
            if (!shouldShowRefreshDialog() && FacebookManager.getInstance().hasAccessToken() && ManagerRegistry.getUserCenter().getCurrentUserSafe() != null && !ManagerRegistry.getUserCenter().getCurrentUserSafe().hasValidFacebookId() && NetworkUtil.isNetworkAvailable(getContext()))
            {
                FacebookManager.getInstance().login(getActivity(), new FacebookLoginCallback(this), AppUtils.getFacebookPermissions(), false);
                
                gameListView.postDelayed(new FacebookPromptTask(this), 1000);
            }
        }
        else
        {
            // An offline cold start is tracked as a failed load with the app version, and the
            // Retry/Close prompt is shown.
            Analytics.getInstance().track("server_performance_tracking", "game_load", "cold_start", "failed", AppInfoHelper.getVersionName(getContext()), null);
            
            showDialog(ListState.NoNetworkPrompt.ordinal());
        }
    }
    
    public static void onTosResult(int code)
    {
        // Only RESULT_OK records the signing date; any other code changes nothing.
        if (code == Activity.RESULT_OK)
        {
            ManagerRegistry.getUserCenter().updateCurrentUserLastSignedEulaDate();
        }
    }
    
    private SuggestedFriend suggestedFriend;
    private List<SuggestedFriend> suggestedFriends;
    
    /**
     * Callback fields like this one are built once at construction and hold this fragment, so
     * results that arrive later act on this instance.
     */
    private final WFCallback<Void> dbResetCallback = new DbResetCallback(this);

    public final void fetchInviteMessage()
    {
        // The user data is fetched on a background thread and InviteMessageCallback is called back
        // on the UI thread.
        ManagerRegistry.getUserCenter().getCurrentUserData(new InviteMessageCallback(this), ThreadMode.BackgroundThreadCallbackToUI);
    }
    
    @Override
    public void onPullToRefresh()
    {
        // Pull-to-refresh only forwards the request; nothing happens when no listener is attached.
        if (getListener() != null)
        {
            getListener().onRefreshRequested();
        }
    }
    
    private final WFCallback<WFGame> createdGameCallback = new CreatedGameCallback(this);
    /**
     * Holds one activity result between setActivityResult and the next onResume; a newer result
     * overwrites an undelivered one.
     */
    private boolean pendingActivityResult = false;
    private int resultCode = -1;
    private int requestCode = -1;
    private Intent resultData = null;

    @Override
    public final void onGamesReloaded()
    {
        // ReloadTask is posted so the reload runs on the UI thread.
        gameListView.post(new ReloadTask(this));
    }
    
    @Override
    public final void onCreatingGame()
    {
        showDialog(ListState.CreatingGame.ordinal());
    }
    
    @Override
    public final void onGameCreated()
    {
        removeDialog(ListState.CreatingGame.ordinal());
    }
    
    @Override
    public DataState getDataState()
    {
        return DataState.None;
    }
    
    @Override
    public final void onGameCreateRequested(String gameType)
    {
        // Any creating-game dialog is removed before CreatingGameTask is posted with the requested
        // type.
        removeDialog(ListState.CreatingGame.ordinal());
        
        gameListView.post(new CreatingGameTask(this, gameType));
        
    }
    public final void onNoNetworkRetry()
    {
        if (getListener() != null)
        {
            getListener().onNoNetworkRetry();
        }
    }

    @Override
    public boolean isBackEnabled()
    {
        return true;
    }
    
    public final void showError(String title, String message)
    {
        // The fields must be set before showDialog, because createDialog reads them to build the
        // Error dialog.
        errorTitle = title;
        errorMessage = message;
        showDialog(ListState.Error.ordinal());
    }
    // stored here and delivered to the launcher in onResume
    public final void setActivityResult(int requestCode, int resultCode, Intent data)
    {
        pendingActivityResult = true;
        this.resultCode = resultCode;
        this.requestCode = requestCode;
        resultData = data;
    }
    
    @Override
    public final boolean requiresSync()
    {
        return false;
    }
    
    private final WFCallback<WFGame> suggestedFriendCallback = new SuggestedGameCallback(this);
    private final WFGameCenterObserver gamesUpdateObserver = new GamesUpdateObserver(this);
    private final WFCallback<Void> mergeCallback = new MergeCallback(this);
    
    private boolean createGameFromSender(String senderId) {
        // Returns true only when senderId parses to a non-negative long and the create call is
        // made. Examples: "123" shows CreatingGame and creates against user 123; null returns
        // false at once; "abc" throws NumberFormatException, which is caught; "-5" parses but
        // fails the test; the last two return false.
        try {
            long sender = -1;
            if (senderId != null) {
                sender = Long.parseLong(senderId);
            } else {
                return false;
            }
           if (sender >= 0) {
               showDialog(ListState.CreatingGame.ordinal());
               gameCreationPending = true;
               // ServerType is an enum constant, so the value set here is shared by
               // every user of it. "Server" is used when the deep link gave no type.
               if (createGameType != null)
               {
                   WFGame.WFGameCreationType.ServerType.setZTrackString(createGameType);
               } else {
                   WFGame.WFGameCreationType.ServerType.setZTrackString("Server");
               }
               ManagerRegistry.getGameCenter().createGameAgainstUser(sender, createdGameCallback, WFGame.WFGameCreationType.ServerType);
               return true;
           }
        } catch (NumberFormatException e) {
        }
        return false;
        
    }
    
    private void startPolling(boolean force)
    {    
        // Refreshes when nothing has loaded yet, when the last load is over 60,000 ms (one minute)
        // old, or when forced; otherwise only the badge is updated. Example: a last load 45 s ago
        // with force false gives only the badge update.
        if (lastLoadDate == null || System.currentTimeMillis() - lastLoadDate.getTime() > 60000 || force)
        {
            gameListView.postDelayed(new RefreshTask(this), 100);
        }
        else
        {
            ManagerRegistry.getGameCenter().updateGameBadge();
        }
        
        // The timer is created once per resume, because onPause cancels it and sets it to null. An
        // offline device gets the repeating timer.
        if (refreshTimer == null)
        {
            if (!NetworkUtil.isNetworkAvailable(getContext()))
            {
                refreshTimer = TimerFactory.getInstance().createRepeatingTimer(getContext());
            }
            else
            {
                refreshTimer = TimerFactory.getInstance().createTimer(getContext());
            }
        }
    }
    
    private final WFCallback<GameManager> gameResponseCallback = new GameLoadCallback(this);
    
    private void sendRequest(String url, WFCallback<Void> callback)
    {
        // Wraps the optional callback, which may be null, with this fragment and context, and runs
        // the request in CurrentThread mode.
        RequestCallback cb = new RequestCallback(this, getContext(), callback);
        cb.request(url, ThreadMode.CurrentThread);
    }
    
    @Override
    public final int getYourMovesCount()
    {
        // The count getters report 0 before the first load stores a list.
        return yourMoveGames == null ? 0 : yourMoveGames.size();
    }
    
    @Override
    public final int getTheirMovesCount()
    {
        return theirMoveGames == null ? 0 : theirMoveGames.size();
    }
    
    @Override
    public final int getGameOverCount()
    {
        return gameOverGames == null ? 0 : gameOverGames.size();
    }
    
    @Override
    public final WFGame getYourMoveGame(int row)
    {
        // Null for a row at or past the end of the list, or when no list is loaded yet.
        return ((yourMoveGames != null) && (row < yourMoveGames.size())) ? yourMoveGames.get(row) : null;
    }
    
    @Override
    public final WFGame getTheirMoveGame(int row)
    {
        return ((theirMoveGames != null) && (row < theirMoveGames.size())) ? theirMoveGames.get(row) : null;
    }
    
    @Override
    public final WFGame getGameOverGame(int row)
    {
        return ((gameOverGames != null) && (row < gameOverGames.size())) ? gameOverGames.get(row) : null;
    }
    
    @Override
    public final List<WFGame> getGameOverGames()
    {
        // Before loading, each call returns a new empty list; after loading, it returns the stored
        // list itself.
        return gameOverGames == null ? new ArrayList<WFGame>() : gameOverGames;
    }
    
    @Override
    public final List<WFGame> getTheirMoveGames()
    {
        return theirMoveGames == null ? new ArrayList<WFGame>() : theirMoveGames;
    }
    
    @Override
    public final List<WFGame> getYourMoveGames()
    {
        return yourMoveGames == null ? new ArrayList<WFGame>() : yourMoveGames;
    }
    
    @Override
    public final boolean canPerformAction(WFGame game)
    {
        // The action is offered exactly when the game center would offer a nudge for this game.
        return ManagerRegistry.getGameCenter().shouldOfferNudge(game);
    }
    
    @Override
    public final String getUserId()
    {
        // The user id from AppUtils, turned into a string.
        return String.valueOf(AppUtils.getUserId(getContext()));
    }
    
    @Override
    public final void onCreateGameClicked()
    {
        if (getListener() != null)
        {
            NumberedEventAnalytics.getInstance().trackEvent(920);
            getListener().onCreateGame();
        }
    }
    
    @Override
    public final void onGameDeleted(long gameId)
    {
        // Deletes, then forces a reload; the reload is dropped if a load is already running.
        ManagerRegistry.getGameCenter().deleteGame(gameId);
        loadGames(true);
    }

    @Override
    public final void onGameSelected(long gameId)
    {
        // The injector is reset before the game is opened, and gameResponseCallback receives the
        // loaded game.
        Injector.getInstance().reset();
        NumberedEventAnalytics.getInstance().trackEvent(919);
        
        ManagerRegistry.getGameCenter().setCurrentGame(gameId, gameResponseCallback);
    }
    
    @Override
    public final void onHelpClicked()
    {
        if (getListener() != null)
        {
            getListener().onHelp();
        }
    }
    
    @Override
    public final void onViewAllGames()
    {
        if (getListener() != null)
        {
            getListener().onViewAllGames();
        }
    }
    
    @Override
    public final void onBuildDetailsClicked()
    {
        showDialog(ListState.BuildDetails.ordinal());
    }
    
    @Override
    public final void onAccountSettingsClicked()
    {
        Analytics.getInstance().track("game_action: account_Settings: button_pressed");
        Analytics.getInstance().track("flows", "account_settings", "open", null, null, "1");
        
        if (getListener() != null)
        {
            getListener().onAccountSettings();
        }
        
        NumberedEventAnalytics.getInstance().trackEvent(917);
    }
    
    @Override
    public final void onLoginClicked()
    {
        // Offline, the NoNetwork dialog is shown instead of asking the listener for a login.
        if (NetworkUtil.isNetworkAvailable(getContext()))
        {
            if (getListener() != null)
            {
                getListener().requestFacebookLogin(this);
            }
        }
        else
        {
            showDialog(ListState.NoNetwork.ordinal());
        }
    }
    
    @Override
    public final void onRefreshFinished()
    {
        if (getListener() != null)
        {
            getListener().onHideActivity();
        }
    }
    
    @Override
    public final void onFacebookMessage(String message)
    {
        // A null message is ignored. Otherwise the message is stored first, then either forwarded
        // to an attached listener or, when offline, answered with the NoNetwork dialog.
        if (message != null)
        {
            facebookMessage = message;
            if (NetworkUtil.isNetworkAvailable(getContext()))
            {
                if (getListener() != null)
                {
                    getListener().onFacebookMessage(facebookMessage);
                }
            }
            else
            {
                showDialog(ListState.NoNetwork.ordinal());
            }
        }
    }
    
    @Override
    public final void onTwitterMessage(String message)
    {
        if (message != null)
        {
            twitterMessage = message;
            if (NetworkUtil.isNetworkAvailable(getContext()))
            {
                if (getListener() != null)
                {
                    getListener().onTwitterMessage(twitterMessage);
                }
            }
            else
            {
                showDialog(ListState.NoNetwork.ordinal());
            }
        }
    }
    
    @Override
    public final void onFacebookInvite()
    {
        connectFacebook();
        
        NumberedEventAnalytics.getInstance().trackEvent(913);
    }
    
    @Override
    public final void onTwitterClicked()
    {
        if (NetworkUtil.isNetworkAvailable(getContext()))
        {
            Analytics.getInstance().track("flows", "twitter", "clicked", null, null, "1");
            
            if (getListener() != null)
            {
                getListener().onTwitterClicked();
            }
        }
        else
        {
            showDialog(ListState.NoNetwork.ordinal());
        }
        
        NumberedEventAnalytics.getInstance().trackEvent(914);
    }
    
    @Override
    public final void onNetworkCheck()
    {
        if (!NetworkUtil.isNetworkAvailable(getContext()))
        {
            showDialog(ListState.NoNetwork.ordinal());
        }
    }
    
    @Override
    public final void onXPromoClicked(XPromoItem xPromoItem)
    {
        NumberedEventAnalytics.getInstance().trackEvent(915);
        
        // Only items with a priority above zero force the next loadInitialData to refresh; any
        // other click clears a pending force.
        if (xPromoItem.priority > 0)
        {
            forceRefresh = true;
        }
        else
        {
            forceRefresh = false;
        }
        
        String android_package = xPromoItem.packageName;
        
        // try the app's URL schemes first
        String[] schemes = xPromoItem.schemes;
        // Each scheme is tried in order with a view uri made of the scheme, the package name, "?"
        // and the ShowGameList value. The first that an activity accepts is tracked and ends the
        // method; ActivityNotFoundException moves on to the next.
        if (schemes != null && schemes.length > 0)
        {
            for (String scheme : schemes) {
        		Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setData(Uri.parse(scheme + android_package + "?" + LaunchAction.ShowGameList.getValue()));
                try
                {
                    startActivity(intent);
                    Analytics.getInstance().track("xpromo", "gameslist", xPromoItem.key, "native_app_click", "succeed", null);
                    return;
                }
                catch (ActivityNotFoundException e)
                {
                    // try the next scheme
                }
        	}
        }
        
        try
        {
            // With no launch intent the lookup yields null and the next line throws. Any failure
            // here falls to a store page, whose address depends on the device's store type.
            Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(android_package);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Analytics.getInstance().track("xpromo", "gameslist", xPromoItem.key, "native_app_click", "succeed", null);
        }
        catch (Exception e)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (AppUtils.getStoreType(getContext()) == StoreType.AmazonAppstore)
            {
                intent.setData(Uri.parse(String.format("http://www.amazon.com/gp/mas/dl/android?p=%s", android_package)));
            }
            else
            {
                intent.setData(Uri.parse(String.format("http://market.android.com/details?id=%s",android_package)));
            }
            Analytics.getInstance().track("xpromo", "gameslist", xPromoItem.key, "app_store_click", "yes", null);
            startActivity(intent);
        }
    }
    
    @Override
    public void onCellClicked(GameListView view, int position)
    {

    } // do nothing in the base class
    
    @Override
    public final void onCustomServerRequested()
    {
        WFUser invite = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        if (invite != null)
        {
            // The dialog is shown only with a signed-in user and non-null player info.
            if (getCustomServerInfo() != null)
            {
                showDialog(ListState.CustomServerDialog.ordinal());
            }
        }
    }
    
    @Override
    public final PlayerInfo getCustomServerInfo()
    {
        // Null when no user is signed in or the player manager has no player info; otherwise the
        // player info.
        PlayerInfo playerInfo = null;
        WFUser invite = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        if (invite != null && FrameworkPlayerManager.getInstance().getPlayerInfo() != null)
        {
            playerInfo = FrameworkPlayerManager.getInstance().getPlayerInfo();
        }
        return playerInfo;
    }
    
    @Override
    public final boolean onGameLongClicked(WFGame game)
    {
        if (game != null)
        {
            game.getGameId();
        }
        return false;
    }
    
    @Override
    public final void onGameDeleteRequested(long gameId)
    {
        ManagerRegistry.getGameCenter().deleteGame(gameId);
        loadGames(true);
    }
    
    @Override
    public int getBackgroundColor()
    {
        return android.R.color.black;
    }
    
    private void connectFacebook()
    {
        // Offline shows NoNetwork. Online, a user not yet logged in starts the connect flow with
        // tracking, and one already logged in is reported connected. Both need an attached
        // listener.
        if (NetworkUtil.isNetworkAvailable(getContext()))
        {
            if (!FacebookManager.getInstance().isLoggedIn())
            {
                // record this in analytics
                Analytics.getInstance().track("flows", "fb_connect", "fb_cell", "login_started", null, "2", true);
                
                // open the facebook connect flow
                if (getListener() != null)
                {
                    getListener().connectFacebook(this, new FacebookLoginListener(this, false));
                }
            }
            else
            {
                if (getListener() != null)
                {
                    getListener().onFacebookConnected();
                }
            }
        }
        else
        {
            showDialog(ListState.NoNetwork.ordinal());
        }
    }
    
    @Override
    public final boolean needsReload()
    {
        return needsReload;
    }
    
    @Override
    public int getCellType(int position)
    {
        return 0;
    }
    @Override
    public final int getSuggestedFriendsCount()
    {
        // 0 before any suggestions are loaded, and never above the 2 that onGamesUpdated asks for.
        return suggestedFriends == null ? 0 : suggestedFriends.size();
    }
    @Override
    public final SuggestedFriend getSuggestedFriend(int position)
    {
        // Null at or past the end of the list, or when no suggestions are loaded.
        return (suggestedFriends != null && position < suggestedFriends.size()) ? suggestedFriends.get(position) : null;
    }
    
    @Override
    public final void onSuggestedFriendSelected(SuggestedFriend suggestedFriend)
    {
        this.suggestedFriend = suggestedFriend;
        showDialog(ListState.SuggestedFriend.ordinal());
    }

    @Override
    public String getCellTitle(int position) {
        return "";
    }

    /** No icon (-1) in the base list; a game's list gives its own cells theirs. */
    public int getCellIcon(int position) {
        return -1;
    }
    @Override
    public String getGameStatus(WFGame game) {
        // The relative span is measured from now. Example: a last move five minutes ago gives text
        // such as "5 minutes ago", which fills the move-ago string; a game with no move time gets
        // the no-moves text.
        if (game.getTimeOfLastMove() != null) {
            String lastMoveDate = DateUtils.getRelativeTimeSpanString(game.getTimeOfLastMove().getTime()).toString();
            return String.format(getSafeString(R.string.txt_game_status_move_ago), lastMoveDate);
        } else {
            return getSafeString(R.string.txt_game_status_no_moves_yet);
        }
    }
    
    @Override
    public boolean isFooterVisible()
    {
        return false;
    }
    
    @Override
    public boolean isRefreshEnabled() 
    {
        return false;
    }

    @Override
    public boolean isDataLoaded()
    {
        // Loaded means the your-move list has been stored; the other two lists are not checked.
        return yourMoveGames != null;
    }

    @Override
    public boolean alwaysShowCreateGame()
    {
        return false;
    }

    @Override
    public boolean isSettingsButtonVisible()
    {
        return true;
    }

    @Override
    public boolean isSocialMediaCellVisible()
    {
        return false;
    }

    @Override
    public String getGameTitle(WFGame game)
    {
        return game.getOpponentName();
    }

    @Override
    public boolean canRematch(WFGame game)
    {
        // Only finished games can be rematched.
        return game.isGameOver();
    }

    @Override
    public String getPlayerName()
    {
        // The display name of the signed-in user.
        return ManagerRegistry.getUserCenter().getCurrentUserSafe().getDisplayName();
    }

    @Override
    public String getPlayerId()
    {
        return String.valueOf(ManagerRegistry.getUserCenter().getCurrentUserId());
    }

    @Override
    public void onNewsPanelClosed()
    {
        // Closing the news panel resets the news badge counter.
        ManagerRegistry.getUtilityCenter().resetNewsBadgeCounter();
    }

    @Override
    public String getGameDate(WFGame game) {
        // Null when the update time is missing or at or before the epoch; otherwise it is
        // formatted with the shared DATE_FORMAT.
        if (game.getUpdatedAt() != null && game.getUpdatedAt().getTime() > 0) {
            return DATE_FORMAT.format(game.getUpdatedAt());
        } else {
            return null;
        }
    }
}

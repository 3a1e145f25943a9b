/*
 * Runs the main games list screen. Rows are built from game-center buckets on background tasks and
 * shown through GameListAdapter. Taps on rows, header options and dialog buttons lead to opening
 * games, creating games, the store, chat and profiles. A sync starts through doRefresh and comes
 * back in onRefresh, which swaps in the new rows and then calls checkAndShowPopups. That method is
 * a priority chain that shows at most one startup dialog or popup per pass. A multi-step login
 * flow (SSO, Facebook, Google Plus, email) is kept in mLoginFlowState and saved to the user
 * center, and mLoginInProgress blocks taps, syncs and popups until exitLoginFlow runs. Dialog
 * answers share handlers keyed by numeric dialog ids, while inline banners and a prestitial ad are
 * created lazily and destroyed in onDestroy.
 */
package com.meldelix.scramble.ui.gamelist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.sessionm.api.SessionM;
import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.AppInfoHelper;
import com.meldelix.scramble.Credentials;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.LoginUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.TicketPricingConfig;
import com.meldelix.scramble.appmodel.CrossPlayManager;
import com.meldelix.scramble.appmodel.DeepLinkActionManager;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.MatchOfTheDayManager;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.ScrambleGameCenter;
import com.meldelix.scramble.appmodel.EnergyObserver;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.WFGameCenterObserver;
import com.meldelix.scramble.appmodel.WFSyncResult;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallenge;
import com.meldelix.scramble.appmodel.fastplay.FastPlayEventData;
import com.meldelix.scramble.appmodel.fastplay.TournamentFastPlayManager;
import com.meldelix.scramble.appmodel.leanplum.LeanplumManager;
import com.meldelix.scramble.appmodel.sync.WFSyncService.SyncServicePollType;
import com.meldelix.scramble.appmodel.sync.WFSyncServiceManager;
import com.meldelix.scramble.datamodel.ScrambleUserPreferences;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserPreferences;
import com.meldelix.scramble.events.DailyChallengesUpdatedEvent;
import com.meldelix.scramble.events.FastPlayEventDataUpdatedEvent;
import com.meldelix.scramble.events.PlayingNowRefreshedEvent;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.ui.base.RematchFragment;
import com.meldelix.scramble.ui.chat.ChatActivity;
import com.meldelix.scramble.ui.common.EnergyBarController;
import com.meldelix.scramble.ui.common.EnergyBarView;
import com.meldelix.scramble.ui.common.OnTabClickedListener;
import com.meldelix.scramble.ui.dailychallenge.DailyChallengeRulesActivity;
import com.meldelix.scramble.ui.dialog.DialogIdDialogFragment;
import com.meldelix.scramble.ui.dialog.EditTextDialogFragment;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.fastplay.FastPlayLeaderboardActivity;
import com.meldelix.scramble.ui.fastplay.FastPlayLobbyActivity;
import com.meldelix.scramble.ui.game.ScrambleGameActivity;
import com.meldelix.scramble.ui.gameend.GameEndActivity;
import com.meldelix.scramble.ui.gamescore.GameScoreActivity;
import com.meldelix.scramble.ui.gamestart.GameStartActivity;
import com.meldelix.scramble.ui.general.FoundMatchDialogHelper;
import com.meldelix.scramble.ui.launch.MainActivity;
import com.meldelix.scramble.ui.leaderboard.LeaderboardActivity;
import com.meldelix.scramble.ui.login.UserLoginOptionsDialogFragment;
import com.meldelix.scramble.ui.roundresults.RoundResultsActivity;
import com.meldelix.scramble.ui.settings.OptionsActivity;
import com.meldelix.scramble.ui.store.MarketingPopupActivity;
import com.meldelix.scramble.ui.store.MarketingPopupFragment.MarketingPopupType;
import com.meldelix.scramble.ui.tournaments.TournamentBracketActivity;
import com.meldelix.scramble.ui.userprofile.UserProfileActivity;
import com.meldelix.scramble.ui.widget.ExpandableHeader;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.scramble.util.SafeAsyncTask;
import com.meldelix.sdk.mobileads.BannerAdDelegate;
import com.meldelix.sdk.mobileads.BannerView;
import com.meldelix.sdk.mobileads.PrestitialAd;
import com.meldelix.sdk.mobileads.PrestitialAdDelegate;
import com.meldelix.sdk.mobileads.util.IntentHelper;
import com.meldelix.toybox.utils.ThreadUtils;
import com.meldelix.zlive.ZLiveSSO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import de.greenrobot.event.EventBus;

/**
 * Implements the game center, energy, energy bar, tab and adapter delegate callbacks, so all of
 * those sources report back into this one instance. Each source is registered and unregistered in
 * a matching lifecycle pair: the game center observer in onCreateView and onDestroy, the energy
 * observer in onResume and onPause, and the EventBus events in onCreateView and onDestroyView.
 */
public class GameListFragment extends RematchFragment implements EnergyObserver, WFGameCenterObserver, EnergyBarView.EnergyBarDelegate, OnTabClickedListener, GameListAdapterDelegate, SWFGameListAdapterDelegate
{
    private static final String LOG_TAG = GameListFragment.class.getSimpleName();

    /**
     * Set while this fragment waits on EventBus for DailyChallengesUpdatedEvent after a tap found
     * no current challenge. It keeps the registration to one, and it tells onDailyChallengeClicked
     * to unregister once a challenge opens.
     */
    private boolean mIsDailyChallengeEventRegistered = false;
    /**
     * Set by onSessionMClicked and cleared in the next onResume, which then logs the return from
     * the SessionM portal to the list.
     */
    private boolean mSessionMOpened = false;
    protected ListView mListView;
    private BannerView mInlineXPromoAdView;
    private BannerView mGameAnnouncementAdView;
    /**
     * Set by each banner's delegate when that banner finishes loading, and cleared when it is
     * killed. getGameListBuckets passes a banner into the rows only while its flag is true, so a
     * banner that is still loading or has failed never takes a row.
     */
    boolean mIsGameAnnouncementLoaded;
    boolean mIsInlineXPromoLoaded;
    private View mGameListOverlay;
    private EnergyBarController mEnergyBarController;
    private View mView;
    private ViewGroup mFTUETournamentTabView;
    /**
     * Created once by getPrestitialAd, shown through showPrestitial, paused and resumed with the
     * fragment, and destroyed and nulled in onDestroy. The delayed show checks it for null again
     * for that reason.
     */
    PrestitialAd mPrestitialAd;
    long mPrestitialAttemptAdStartTime;
    /**
     * The pending timed sync from scheduleRefreshTimer. While it is non-null no second timer is
     * scheduled; cancelRefreshTimer clears it in onPause and handleLogout.
     */
    private Timer mRefreshTimer;
    /**
     * Once the sync manager reports that this much time has passed since the last sync,
     * checkAndShowPopups upgrades its sync from Optimized to Standard.
     */
    private static final long REFRESH_THRESHOLD = 60 * 1000; // 60s
    /**
     * Gap between opening the loading dialog (id 51) and calling show on the prestitial ad in
     * showPrestitial.
     */
    private static final long PRESTITIAL_AD_DELAY = 2 * 1000; // 2s

    /**
     * SharedPreferences file holding the no-moves popup counters, keyed by the NO_MOVES_ constants
     * below.
     */
    public static final String NO_MOVES_EXPERIMENT_PREFS = "no_moves_experiment_prefs";

    /**
     * Marketing popup SharedPreferences file. Its two keys below store when the popup last showed
     * and how many times it has shown; together they cap it at five shows spaced more than a week
     * apart.
     */
    private static final String MARKETING_POPUP_PREFS = "marketing_popup_prefs";

    ExpandableHeader mExpandableHeader;

    /**
     * Created in onCreate, before any view exists, so lifecycle code such as the row count check
     * in onResume always finds it; onCreateView attaches it to the ListView.
     */
    GameListAdapter mAdapter;

    /**
     * Counts reloadData requests since the last applied row build. It is changed under this
     * fragment's monitor, so requests from any thread fold into one rebuild at a time.
     */
    int mReloadDataQueueCount;

    /**
     * True from the moment the prestitial ad shows until it hides or fails. While it is set,
     * checkAndShowPopups skips its second chain (tips, tutorials and marketing), so none of those
     * appear over the ad.
     */
    boolean mIsPrestitialShowing = false;
    /**
     * Tracking id of the last prestitial ad that arrived; reset to null whenever a new ad object
     * is created.
     */
    String mPrestitialRequestZtrackId = null;

    private static final String MARKETING_POPUP_LAST_TIME_SHOWN = "marketing_popup_last_time_shown";
    private static final String MARKETING_POPUP_NUM_TIMES_SHOWN = "marketing_popup_num_times_shown";

    /**
     * Keys in the no-moves preferences: the time of the last No answer, the counts of No and Yes
     * answers, and the total number of times the popup has shown.
     */
    public static final String NO_MOVES_LAST_POP = "no_moves_last_pop";
    public static final String NO_MOVES_NUM_CLICK_NO = "no_moves_num_click_no";
    public static final String NO_MOVES_NUM_CLICK_YES = "no_moves_num_click_yes";
    public static final String NO_MOVES_NUM_TOTAL_POPS = "no_moves_num_pops";

    /**
     * Whether this list is the page the user is on. The EOS task in onResume and the popup reruns
     * after dialog answers happen only while it is true; setCurrentFragment changes it.
     */
    private boolean mIsCurrentFragment = true;
    /**
     * True until the first zTrackGameRefresh call, so the first sync after creation is logged as a
     * cold start and every later one as background.
     */
    private boolean mZTrackIsColdStart;
    /**
     * Limits the create-game panel animation to the first time the panel loads for this instance.
     */
    private boolean mHasAnimatedCreateGame = false;
    /**
     * Set while the refreshing progress dialog (id 49) is up. canShowDialog reads it to drop every
     * other dialog request until hideRefreshing clears it.
     */
    private boolean mHasShownRefreshing;
    /**
     * True between onResume and onPause; checkForMatchMakingGame acts on a found match only while
     * it is set.
     */
    private boolean mIsVisible = false;
    boolean isEOSLoaded = false;

    /**
     * Start of the current visit, set in onResume; onPause logs the difference in milliseconds as
     * time spent in the game list.
     */
    private long mZTrackTimeInGameListStart;

    public static final int MIN_PASSWORD_LENGTH = 6;
    public static final int USERNAME_LENGTH_MIN = 1;
    public static final int USERNAME_LENGTH_MAX = 39;
    public static final int PHONE_NUMBER_LENGTH = 10;

    /**
     * Keys of the map that saveLoginInfo hands to the user center and loadLoginInfo reads back.
     */
    private static final String BUNDLE_LOGIN_STATE = "loginState";
    private static final String BUNDLE_LOGIN_EMAIL = "loginEmail";
    private static final String BUNDLE_LOGIN_USERNAME = "loginUsername";
    private static final String BUNDLE_LOGIN_PASSWORD = "loginPassword";

    /**
     * Game-start prompt state filled from a game-create link by handleGameCreateUri and read by
     * the dialog 68 answer handlers. clearGameStartValues resets the opponent id and name after
     * either answer.
     */
    private String mGameCreateType;

    private String mGameCreatezTrackKey;

    private String mGameStartOpponentName;
    private String mGameStartOpponentId;

    /**
     * Persists the current login step together with the typed email, username and password through
     * the user center, so that loadLoginInfo in a later onCreate can restore the flow. It is
     * called on every enter to and exit from the login flow.
     */
    private void saveLoginInfo()
    {
        HashMap<String, String> bundle = new HashMap<String, String>();
        bundle.put(BUNDLE_LOGIN_STATE, mLoginFlowState.name());
        bundle.put(BUNDLE_LOGIN_EMAIL, mLoginEmail);
        bundle.put(BUNDLE_LOGIN_USERNAME, mLoginUsername);
        bundle.put(BUNDLE_LOGIN_PASSWORD, mLoginPassword);
        ManagerRegistry.getUserCenter().saveLoginState(bundle);
    }

    /**
     * Restores the saved login step and typed values when the user center returns a non-empty map;
     * a null or empty map keeps the field defaults. Afterwards, a pending prompt-on-next-login
     * preference forces the login choice step whatever was saved.
     */
    private void loadLoginInfo()
    {
        HashMap<String, String> bundle = ManagerRegistry.getUserCenter().getLoginState();
        if (bundle != null && bundle.size() > 0)
        {
            // The saved state name must match a LoginState constant, because Enum.valueOf throws
            // for a null or unknown name.
            mLoginFlowState = LoginState.valueOf(bundle.get(BUNDLE_LOGIN_STATE));
            mLoginEmail = bundle.get(BUNDLE_LOGIN_EMAIL);
            mLoginUsername = bundle.get(BUNDLE_LOGIN_USERNAME);
            mLoginPassword = bundle.get(BUNDLE_LOGIN_PASSWORD);
        }
        
        if (ManagerRegistry.getNotificationManager().getUserPreferences().mustPromptUserOnNextLogin())
        {
            mLoginFlowState = LoginState.PROMPT_LOGIN;
        }
    }

    /**
     * Login state shared by every login step. The flag blocks navigation clicks, syncs, popup
     * checks, database resets and new login or logout requests while a step is open, and
     * mLoginFlowState picks which step resumeLoginFlow reopens, starting at the SSO attempt.
     */
    boolean mLoginInProgress = false;
    LoginState mLoginFlowState = LoginState.MELDELIX_SSO;
    private String mLoginEmail = null;
    private String mLoginUsername = null;
    private String mLoginPassword = null;

    /**
     * Marks the flow as running, saves that state, and lays a click-eating view over the list
     * content so list taps cannot start games during login. exitLoginFlow undoes all three steps.
     */
    private void enterLoginFlow()
    {
        mLoginInProgress = true;
        saveLoginInfo();
        addClickConsumer();
    }

    /**
     * Records the step the next login attempt starts from. Success paths pass the SSO state, and
     * the error paths pass the step chosen in dismissLoginError.
     */
    final void exitLoginFlow(LoginState state)
    {
        mLoginFlowState = state;
        mLoginInProgress = false;
        saveLoginInfo();
        removeClickConsumer();
    }

    /**
     * Logs the tap with a tracking family chosen from the fast play manager's state, then opens
     * the lobby or the leaderboard for that state. The player capacity goes into the event as
     * text, or -1 when no event data is loaded. States not listed in the switches log nothing and
     * open nothing, and a detached fragment (null activity) does nothing at all.
     */
    public void onFastPlayClicked(GameListBuilder.GameRowFastPlay play)
    {
        FragmentActivity activity = getActivity();
        if (activity != null)
        {
            TournamentFastPlayManager manager = ManagerRegistry.getTournamentFastPlayManager();
            FastPlayEventData eventData = manager.getEventData();

            ScrambleAnalytics.ZtFamily family = null;
            switch (manager.getState())
            {
                case UNSTARTED:
                case BOOST_SELECT:
                case GAME_BOARD:
                    family = ScrambleAnalytics.ZtFamily.ENTER;
                    break;
                case WAITING_FOR_RESULTS:
                    family = ScrambleAnalytics.ZtFamily.RETURN;
                    break;
                case READY_TO_VIEW_STANDINGS:
                    family = ScrambleAnalytics.ZtFamily.CLAIM;
                    break;
                case GAME_OVER:
                    family = ScrambleAnalytics.ZtFamily.GAME_OVER;
                    break;
            }

            if (family != null)
            {
                Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.LIGHTNING_ROUND, ScrambleAnalytics.ZtPhylum.GAME_LIST, ScrambleAnalytics.ZtClass.CLICK, family, String.valueOf(eventData != null ? eventData.mPlayerCapacity : -1), 0, null);
            }

            switch (manager.getState())
            {
                case UNSTARTED:
                case BOOST_SELECT:
                case GAME_BOARD:
                    startActivity(new Intent(activity, FastPlayLobbyActivity.class));
                    break;
                case WAITING_FOR_RESULTS:
                case READY_TO_VIEW_STANDINGS:
                    startActivity(new Intent(activity, FastPlayLeaderboardActivity.class));
                    break;
                case GAME_OVER:
                    // Once the event is over, a row drawn as the GAME_OVER cell opens the
                    // leaderboard, and any other row type opens the lobby.
                    startActivity(new Intent(activity, play.mGameCellType == GameListBuilder.FastPlayGameCellType.GAME_OVER ? FastPlayLeaderboardActivity.class : FastPlayLobbyActivity.class));
                    break;
            }
        }
    }

    @Override
    public void onDailyChallengeClicked()
    {
        // Looks up the challenge that is current by the token manager's offset clock. When none is
        // loaded yet the tap is parked: this fragment subscribes once to
        // DailyChallengesUpdatedEvent, and that event's handler calls this method again, so the
        // tap completes when the challenges arrive.
        DailyChallenge dc = ManagerRegistry.getDailyChallengeManager().getCurrentDailyChallenge(ManagerRegistry.getTokenManager().getCurrentTimeWithOffset());
        if (dc == null)
        {
            if (!mIsDailyChallengeEventRegistered)
            {
                mIsDailyChallengeEventRegistered = true;
                EventBus.getDefault().register(this, DailyChallengesUpdatedEvent.class);
            }
        }
        else
        {
            // A game that is already loading blocks the tap. Otherwise the wait for updates is
            // dropped, loading is marked with id 0, and DailyChallengeOpenTask opens the challenge
            // on a pooled background thread.
            if (!isLoadingGame())
            {
                if (mIsDailyChallengeEventRegistered)
                {
                    EventBus.getDefault().unregister(this, DailyChallengesUpdatedEvent.class);
                    mIsDailyChallengeEventRegistered = false;
                }

                setLoadingGame(0);

                new DailyChallengeOpenTask(this).executePooled(dc);
            }
        }
    }

    /**
     * Ignored while a game is loading, so a second tap cannot open tournaments over a game that is
     * about to open.
     */
    @Override
    public void onTournamentsClicked()
    {
        if (!isLoadingGame())
        {
            if (getFragmentListener() != null)
            {
                getFragmentListener().showTournaments(this);
            }
        }
    }

    /**
     * Until the cross-play first-use flag is stored as seen, each tap shows an explanation dialog
     * (id 0). OK stores the flag and launches the cross-play target; Cancel does nothing, so the
     * dialog comes back on the next tap. After the flag is stored, taps launch the target
     * directly.
     */
    final void onCrossPlayClicked()
    {
        if (ScrambleAppConfig.shouldShowCrossPlayGameListFTUE())
        {
            WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener listener = new WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener()
            {
                @Override
                public void onPositiveButtonClicked(int dialogId, String value)
                {
                    ManagerRegistry.getNotificationManager().getUserPreferences().setCrossPlayGameListFtueSeen(true);
                    CrossPlayManager.launchWWF();
                }

                @Override
                public void onNegativeButtonClicked(int dialogId, String value)
                {
                }

                @Override
                public void onNeutralButtonClicked(int dialogId, String value)
                {
                }

                @Override
                public void onDialogCanceled(int dialogId, String value, boolean byUser)
                {
                }
            };

            WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), 0);
            builder.setTitle(R.string.post_turn_crossplay_dialog_title);
            builder.setIsHighlightBig(false);
            builder.setMessage(R.string.post_turn_crossplay_dialog_description);
            builder.setPositiveButton(R.string.ok);
            builder.setNegativeButton(R.string.btn_cancel);
            builder.setHeaderIconDrawableResourceId(R.drawable.words_android_appicon);

            WFNewAlertDialogFragment dialog = builder.create();
            dialog.setDialogListener(listener);
            showDialog(dialog);
            Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.GAME_LIST, ScrambleAnalytics.ZtPhylum.WWF, ScrambleAnalytics.ZtPhylum.FTUE, "surface", null, 0, null);
        }
        else
        {
            CrossPlayManager.launchWWF();
        }
    }

    /**
     * Always false here. The method is protected and not final, so a subclass can override it to
     * open the gifts inbox at launch.
     */
    protected boolean shouldPopupGiftsInboxOnLaunch()
    {
        return false;
    }

    /**
     * Non-cancelable progress dialog with id 51. It is removed by the prestitial delegate when the
     * ad shows or fails, and again in onPause.
     */
    protected void showPrestitialProgressDialog()
    {
        WFNewAlertDialogFragment dialog = WFNewAlertDialogFragment.createGeneralProgressDialog(getContext(), 51, getSafeString(R.string.general_loading));
        dialog.setCancelable(false);
        showDialog(dialog);
    }

    /**
     * Covers the screen with the loading dialog, then after PRESTITIAL_AD_DELAY shows the ad on
     * the UI thread. Does nothing when no ad object exists.
     */
    final void showPrestitial()
    {
        if (mPrestitialAd != null)
        {
            showPrestitialProgressDialog();
            ThreadUtils.runOnUiThreadDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // The ad may have been destroyed and nulled in onDestroy during the two-second
                    // wait, so it is checked again just before the show call.
                    if (mPrestitialAd != null)
                    {
                        ScrambleApplication.getInstance().resetLastUserActionTimeForAppload();
                        mPrestitialAd.show();
                    }
                }
            }, PRESTITIAL_AD_DELAY);
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        // Restores the saved login step so that the next resumeLoginFlow reopens the step that was
        // open when the state was saved.
        loadLoginInfo();

        // Built before the view exists, so callbacks that run before or without a view still find
        // an adapter.
        mAdapter = new GameListAdapter(this, getContext());

        boolean launchPrestialAfterGetAndHeavyLoadsSynced = false;

        logPNBlastZTrack(getArguments());

        Bundle args = getArguments();
        // Notification follow-through is logged only when the launch carries a GAME_ID. Chat takes
        // precedence over move, and move over nudge; with none of the three flags set nothing is
        // logged. A launch without a game id logs a local notification under its category when
        // FROM_LOCAL_NOTIFICATION is set.
        if (args != null)
        {
            ScrambleAnalytics.ZtKingdom kingdom = null;
            // Set counter for notification
            if (args.getLong("GAME_ID", -1L) != -1L)
            {
                if ((args.getBoolean("FROM_CHAT_NOTIFICATION", false)))
                {
                    kingdom = ScrambleAnalytics.ZtKingdom.CHAT;
                }
                else if ((args.getBoolean("FROM_MOVE_NOTIFICATION", false)))
                {
                    kingdom = ScrambleAnalytics.ZtKingdom.GAME;
                }
                else if ((args.getBoolean("FROM_NUDGE", false)))
                {
                    kingdom = ScrambleAnalytics.ZtKingdom.NUDGE;
                }

                if (kingdom != null)
                {
                    Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.NOTIFICATION, kingdom, ScrambleAnalytics.ZtPhylum.FOLLOWED_THROUGH);
                }
            }
            else if (args.getBoolean("FROM_LOCAL_NOTIFICATION", false))
            {
                Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.NOTIFICATION, args.getString("FROM_LOCAL_NOTIFICATION_CATEGORY"), ScrambleAnalytics.ZtPhylum.FOLLOWED_THROUGH, null, null, null, 0, null);
            }
        }

        final Intent intent = getActivity().getIntent();
        if (intent != null)
        {
            // handleIntent returns true when it opened a tournament bracket or a deep link handled
            // the URI. In that case no prestitial ad is requested during creation.
            launchPrestialAfterGetAndHeavyLoadsSynced = handleIntent(intent, false, bundle);
        }

        // Makes the first zTrackGameRefresh after creation log a cold start.
        mZTrackIsColdStart = true;

        // Reset under the same monitor that reloadData and scheduleReloadData use.
        synchronized (this)
        {
            mReloadDataQueueCount = 0;
        }

        if (!launchPrestialAfterGetAndHeavyLoadsSynced && ScrambleApplication.getAdManager().arePrestitialAdsEnabled())
        {
            getPrestitialAd();
        }

        if (ScrambleApplication.getAdManager().areXPromoAdsEnabled())
        {
            getInlineXpromoAd();
        }

        if (ScrambleApplication.getAdManager().areGameAnnouncementsEnabled())
        {
            getGameAnnouncementAd();
        }
    }

    /**
     * Switches a banner to a software layer on API 11 and later, then precaches it. A null banner
     * is skipped; generateNewInlineAdView returns null when the fragment is not live.
     */
    private void precacheInlineAdView(BannerView inlineAdView)
    {
        if (inlineAdView != null)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                inlineAdView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            inlineAdView.precache();
        }
    }

    /**
     * Creates the prestitial ad once and wires its delegate. Show and hide toggle
     * mIsPrestitialShowing, show and failure remove loading dialog 51, and receive records the
     * ad's tracking id. Later calls keep the existing object.
     */
    protected void getPrestitialAd()
    {
        if(mPrestitialAd == null) {
            mPrestitialAd = ScrambleApplication.getAdManager().getPrestitialAd(getActivity());
            mPrestitialRequestZtrackId = null;
            mPrestitialAd.setDelegate(new PrestitialAdDelegate()
            {
                @Override
                public void adDidShow(PrestitialAd ad)
                {
                    mIsPrestitialShowing = true;
                    removeDialog(51);
                }

                @Override
                public void adDidHide(PrestitialAd ad)
                {
                    mIsPrestitialShowing = false;
                }

                @Override
                public void adDidFail(PrestitialAd ad, String errorMessage)
                {
                    removeDialog(51);
                    mIsPrestitialShowing = false;
                }

                @Override
                public void adDidReceive(PrestitialAd ad)
                {
                    mPrestitialRequestZtrackId = ad.getZtrackId();
                }

                @Override
                public void adDidClick(PrestitialAd ad)
                {
                }
            });
        }
    }

    @Override
    @SuppressLint({ "InlinedApi", "NewApi" })
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.game_list, container, false);

        // The energy bar controller reports to this fragment as its delegate, and cleanUp tears it
        // down from onDestroy.
        EnergyBarView energyBar = (EnergyBarView) mView.findViewById(R.id.game_score_energy_bar);
        mEnergyBarController = new EnergyBarController(energyBar);
        mEnergyBarController.setDelegate(this);

        mAdapter.setDelegate(this);
        mListView = (ListView) mView.findViewById(R.id.game_list);
        mListView.setDividerHeight(0);

        // Row taps and long presses go to separate listener classes, which call back into this
        // fragment.
        mListView.setOnItemClickListener(new GameListClickListener(this));
        mListView.setOnItemLongClickListener(new GameListLongClickListener(this));

        mListView.setAdapter(mAdapter);

        if (getFragmentListener().getPullToRefreshAttacher() != null)
        {
            PullToRefreshAttacher.OnRefreshListener listener = new PullToRefreshAttacher.OnRefreshListener()
            {
                @Override
                public void onRefreshStarted(View view)
                {
                    // Pulling on a list that already has rows shows the offline error dialog. On
                    // an empty list, the offline case only stops the spinner.
                    boolean showErrorMessage = (mAdapter != null) && (mAdapter.getCount() > 0);
                    onPullToRefresh(showErrorMessage);
                }
            };
            getFragmentListener().getPullToRefreshAttacher().addRefreshableView(mListView, listener);
        }

        // Header and overlay are looked up for every layout, but setupExpandableHeader wires them
        // only when the new games list layout is on.
        mExpandableHeader = (ExpandableHeader) mView.findViewById(R.id.game_score_expandable_header);
        mGameListOverlay = mView.findViewById(R.id.game_list_overlay);

        if (ScrambleAppConfig.isUsingNewGamesList()) {
            setupExpandableHeader();
        }

        // Registered for each view and unregistered in onDestroyView, so PlayingNow and fast play
        // updates rebuild rows only while a view exists.
        EventBus eventBus = EventBus.getDefault();
        eventBus.register(this, PlayingNowRefreshedEvent.class);
        eventBus.register(this, FastPlayEventDataUpdatedEvent.class);

        // This observer stays registered until onDestroy, past the end of the view, so sync and
        // move callbacks can arrive after onDestroyView.
        ManagerRegistry.getGameCenter().addObserver(this);

        return mView;
    }

    /**
     * Builds the header content once. On a later call with content already present, it only makes
     * a hidden header visible again. The first build adds the friend, smart match, username and
     * solo options. It makes a header tap toggle the dim overlay and the header together unless a
     * game is loading, and makes any touch-down on the overlay close both.
     */
    final void setupExpandableHeader()
    {
        if (mView != null) {
            if (mExpandableHeader.getExpandableContent() != null) {
                if (mExpandableHeader.getVisibility() == View.GONE) {
                    mExpandableHeader.setVisibility(View.VISIBLE);
                }
            }
            else {
                List<ExpandableHeader.GameListHeaderResource> options = new ArrayList<ExpandableHeader.GameListHeaderResource>();
                options.add(ExpandableHeader.GameListHeaderResource.FriendMatchOption);
                options.add(ExpandableHeader.GameListHeaderResource.SmartMatchOption);
                options.add(ExpandableHeader.GameListHeaderResource.UsernameOption);
                options.add(ExpandableHeader.GameListHeaderResource.SoloModeOption);

                mExpandableHeader.setContent(options);
                mExpandableHeader.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view)
                    {
                        if (!isLoadingGame())
                        {
                            toggleGameListOverlay();
                            mExpandableHeader.toggle(true);
                        }
                    }
                });
                mExpandableHeader.setExpandCollapseListener(new ExpandableHeaderOptionListener(this));

                mExpandableHeader.setVisibility(View.VISIBLE);

                mGameListOverlay.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent motionEvent){
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            hideGameListOverlay();
                            mExpandableHeader.shrink();
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Offline, the spinner stops at once, and the error dialog appears only when isDetails is
     * true. Online, the game center and user center are reset and a Force sync starts; onRefresh
     * or onRefreshError stops the spinner later.
     */
    public void onPullToRefresh(boolean isDetails)
    {
        if (isFragmentLive())
        {
            if (!AndroidUtils.isNetworkAvailable(getContext()))
            {
                resetPullToRefresh();

                if (isDetails)
                {
                    showErrorMessage(getString(R.string.error_message_internet_connection_required_title), getString(R.string.error_message_internet_connection_required_message_refresh));
                }
            }
            else
            {
                // Pull to refresh, resets GameCenter
                ManagerRegistry.getGameCenter().reset();
                // Reset the UserCenter
                ManagerRegistry.getUserCenter().reset(false);

                // Refresh Game Lists - force update
                doRefresh(SyncServicePollType.Force);
            }
        }
    }

    /**
     * Stops the pull-to-refresh spinner. Does nothing when there is no host listener or no
     * attacher.
     */
    protected void resetPullToRefresh()
    {
        if (getFragmentListener() != null && getFragmentListener().getPullToRefreshAttacher() != null)
        {
            getFragmentListener().getPullToRefreshAttacher().setRefreshComplete();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mIsVisible = true;

        // Stops a spinner left running from an earlier pull when the game center has no refresh in
        // progress, since then no refresh callback would arrive to stop it.
        if ((getFragmentListener().getPullToRefreshAttacher() != null) &&
            (getFragmentListener().getPullToRefreshAttacher().isRefreshing()) &&
            (!ManagerRegistry.getGameCenter().isRefreshStateInProgress()))
        {
            getFragmentListener().getPullToRefreshAttacher().setRefreshComplete();
        }

        if (mPrestitialAd != null)
        {
            mPrestitialAd.onResumeActivity();
            mPrestitialAd.precache();
        }

        // Paired with onPause, which logs the time elapsed since this point.
        mZTrackTimeInGameListStart = System.currentTimeMillis();

        // Energy ticks update visible rows only while the list is on screen; onPause removes the
        // observer again.
        ManagerRegistry.getGameCenter().addEnergyObserver(this);

        // On returning to the list, the current game is cleared unless a tournament is running.
        if (!ManagerRegistry.getTournamentCenter().isTournamentActive())
        {
            ManagerRegistry.getGameCenter().exitCurrentGame();
        }

        mEnergyBarController.refreshUI();

        // An empty adapter means no rows have been built yet, so a build is queued.
        if (mAdapter.getCount() == 0)
        {
            reloadData(true);
        }

        if (mSessionMOpened)
        {
            mSessionMOpened = false;
            Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.SESSION_M, ScrambleAnalytics.ZtPhylum.EXIT, ScrambleAnalytics.ZtClass.GAME_LIST, null, null, 0, "english_null");
        }

        // A skipped challenge clears the streak first, and then any streak reward that is due is
        // presented.
        ManagerRegistry.getDailyChallengeManager().clearStreakIfChallengeSkipped(ManagerRegistry.getTokenManager().getCurrentTimeWithOffset());
        ManagerRegistry.getDailyChallengeManager().presentStreakRewardIfNecessary(this);

        ManagerRegistry.getTournamentFastPlayManager().beginPollingIfNeeded();

        if (mIsCurrentFragment)
        {
            // Ensures the experiment variants first; the popup check runs when they are loaded.
            new EosVariantsLoadTask(this).executePooled();
        }
    }

    /**
     * Animates the create-game panel only the first time it loads for this fragment instance.
     */
    @Override
    public void onGameCreatePanelLoaded()
    {
        if (!mHasAnimatedCreateGame)
        {
            mHasAnimatedCreateGame = true;
            mAdapter.animateCreateGameView();
        }
    }

    /**
     * Dialog 57. Accept calls acceptEULA; View opens the full terms through the host listener,
     * whose result comes back in onTermsOfServiceResult.
     */
    private void showTermsOfServiceDialog()
    {
        WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), 57);
        builder.setTitle(getSafeString(R.string.terms_of_service_new_title));
        builder.setMessage(getSafeString(R.string.terms_of_service_new_message));
        builder.setNegativeButton(getSafeString(R.string.terms_of_service_view));
        builder.setPositiveButton(getSafeString(R.string.terms_of_service_accept));
        showDialog(builder.create());
    }

    private boolean showNoMovesPopupIfNecessary()
    {
        // Show No Moves popup when "no" was clicked fewer than 5 times, we have no moves
        // in the list, and it's been at least 7 days since install
        boolean didShow = false;
        SharedPreferences prefs = getActivity().getSharedPreferences(NO_MOVES_EXPERIMENT_PREFS, Context.MODE_PRIVATE);

        long currentTime = System.currentTimeMillis();
        WFUserPreferences userPreferences = ManagerRegistry.getUserCenter().getUserPreferences();
        long timeSinceInstall = userPreferences.getTimeSinceInstall();

        // Before any No answer, lastTimePopped is 0, so msSinceLastPopped equals the whole epoch
        // time and always passes the wait check.
        long lastTimePopped = prefs.getLong(NO_MOVES_LAST_POP, 0);
        int numClicksNo = prefs.getInt(NO_MOVES_NUM_CLICK_NO, 0);
        long msSinceLastPopped = currentTime - lastTimePopped;

        final long oneDay = 1000L * 60 * 60 * 24;
        final long oneWeek = oneDay * 7;
        // hasAtLeastOneOf(MOVE_USER) returning 0 is the no-moves condition. timeSinceInstall is
        // compared against one week in milliseconds.
        if (mAdapter.hasAtLeastOneOf(GameListBuilder.GameCellType.MOVE_USER) == 0 && numClicksNo < 5 && timeSinceInstall > oneWeek)
        {
            // The wait between popups depends on how often "no" was clicked before
            long timePopupWillBoard = oneWeek;
            // Wait by the number of No answers: 0 or 1 gives one day, 2 gives two days, 3 gives
            // three days, and 4 gives a week. At 5 the outer check stops the popup for good.
            // Example: after 3 No answers with the last refusal 80 hours ago, 80 hours is more
            // than the 72-hour wait, so the popup shows.
            if (numClicksNo == 2 || numClicksNo == 3)
            {
                timePopupWillBoard = oneDay * numClicksNo;
            }
            else if (numClicksNo != 4)
            {
                timePopupWillBoard = oneDay;
            }

            if (msSinceLastPopped > timePopupWillBoard)
            {
                showNoMovesPopup();
                didShow = true;
            }
        }
        return didShow;
    }

    /**
     * Opens the tickets marketing screen only when the wswf_ticket_reprice experiment config
     * exists and enables it. It opens at most five times, each more than a week after the last.
     * The counters are committed before the screen starts, so the show counts even if the user
     * closes the screen at once.
     */
    private boolean showMarketingPopupIfNecessary()
    {
        TicketPricingConfig tpc = (TicketPricingConfig)ScrambleAppConfig.getEOSExperimentVariables("wswf_ticket_reprice");
        if (tpc == null || !tpc.getMarketingPopupEnabled())
        {
            return false;
        }

        boolean didShow = false;
        // A detached fragment has no activity to read preferences from, so nothing shows.
        Context fragmentActivity = getActivity();
        if (fragmentActivity == null)
        {
            return false;
        }

        SharedPreferences prefs = fragmentActivity.getSharedPreferences(MARKETING_POPUP_PREFS, Context.MODE_PRIVATE);
        long lastMarketingPopupTimeShown = prefs.getLong(MARKETING_POPUP_LAST_TIME_SHOWN, 0);
        int numTimesMarketingPopupWasShown = prefs.getInt(MARKETING_POPUP_NUM_TIMES_SHOWN, 0);
        long currentTime = System.currentTimeMillis();

        final int numDaysInMillis = 1000 * 60 * 60 * 24;
        final int oneWeek = numDaysInMillis * 7;
        // oneWeek is 604,800,000 ms, which fits in an int. The subtraction is done in long,
        // because currentTime is a long.
        if (numTimesMarketingPopupWasShown < 5 && currentTime - lastMarketingPopupTimeShown > oneWeek)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(MARKETING_POPUP_LAST_TIME_SHOWN, System.currentTimeMillis());
            editor.putInt(MARKETING_POPUP_NUM_TIMES_SHOWN, ++numTimesMarketingPopupWasShown);
            editor.commit();

            startActivity(MarketingPopupActivity.newMarketingPopupIntent(fragmentActivity, MarketingPopupType.Tickets));
            didShow = true;
        }
        return didShow;
    }

    /**
     * Counts the view, logs it with the running total, then shows non-cancelable dialog 141. Yes
     * opens tournaments and counts a Yes. No counts a No and stamps NO_MOVES_LAST_POP, which is
     * the time that spaces later popups in showNoMovesPopupIfNecessary.
     */
    private void showNoMovesPopup()
    {
        SharedPreferences prefs = getActivity().getSharedPreferences(NO_MOVES_EXPERIMENT_PREFS, Context.MODE_PRIVATE);
        int numTimesPopShown = prefs.getInt(NO_MOVES_NUM_TOTAL_POPS, 0) + 1;
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(NO_MOVES_NUM_TOTAL_POPS, numTimesPopShown);
        editor.commit();

        // ZtRack
        Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.ZERO_MOVES, ScrambleAnalytics.ZtPhylum.VIEW, null, null, null, numTimesPopShown);

        WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), 141);
        builder.setTitle(R.string.dialog_need_more_games);
        builder.setMessage(R.string.message_play_tournaments);
        builder.setPositiveButton(R.string.general_yes);
        builder.setNegativeButton(R.string.btn_nothanks);
        builder.setCancelable(false);

        // Copied into a final local so the anonymous listener can read and update the same
        // preferences file.
        final SharedPreferences finalPrefs = prefs;
        WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener listener = new WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener()
        {
            @Override
            public void onPositiveButtonClicked(int dialogId, String value)
            {
                Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.ZERO_MOVES, ScrambleAnalytics.ZtPhylum.RESPONSE, ScrambleAnalytics.ZtClass.YES);

                GameListFragment.this.getFragmentListener().showTournaments(GameListFragment.this);
                SharedPreferences.Editor editor = finalPrefs.edit();
                editor.putInt(NO_MOVES_NUM_CLICK_YES, finalPrefs.getInt(NO_MOVES_NUM_CLICK_YES, 0) + 1);
                editor.commit();
            }

            @Override
            public void onNegativeButtonClicked(int dialogId, String value)
            {
                Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.ZERO_MOVES, ScrambleAnalytics.ZtPhylum.RESPONSE, ScrambleAnalytics.ZtClass.NO_THANKS);

                SharedPreferences.Editor editor = finalPrefs.edit();
                editor.putInt(NO_MOVES_NUM_CLICK_NO, finalPrefs.getInt(NO_MOVES_NUM_CLICK_NO, 0) + 1);
                editor.putLong(NO_MOVES_LAST_POP, System.currentTimeMillis());
                editor.commit();
            }

            @Override
            public void onNeutralButtonClicked(int dialogId, String value)
            {
            }

            @Override
            public void onDialogCanceled(int dialogId, String value, boolean canceledByUser)
            {
            }
        };

        WFNewAlertDialogFragment dialog = builder.create();
        dialog.setDialogListener(listener);
        showDialog(dialog);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mIsVisible = false;
        ManagerRegistry.getGameCenter().removeEnergyObserver(this);
        cancelRefreshTimer();
        // The prestitial loading dialog is removed so it is not left over the list if the ad never
        // shows.
        if (mPrestitialAd != null)
        {
            removeDialog(51);
            mPrestitialAd.onPauseActivity();
        }
        // The create panels are collapsed so the list is closed when the user comes back.
        if (ScrambleAppConfig.isUsingNewGamesList()) {
            mExpandableHeader.shrink();
            hideGameListOverlay();
        } else {
            mAdapter.shrinkCreateGameView();
        }

        // Logs the milliseconds since the matching onResume.
        Services.getAnalytics().track(ScrambleAnalytics.ZtKingdom.TIME_IN_GAME_LIST, System.currentTimeMillis() - mZTrackTimeInGameListStart);
    }

    /**
     * Mirrors the two EventBus registrations made in onCreateView.
     */
    @Override
    public void onDestroyView()
    {
        EventBus eventBus = EventBus.getDefault();
        eventBus.unregister(this, PlayingNowRefreshedEvent.class);
        eventBus.unregister(this, FastPlayEventDataUpdatedEvent.class);
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // Mirrors addObserver in onCreateView, so game center callbacks stop before the fragment
        // is gone.
        ManagerRegistry.getGameCenter().removeObserver(this);

        // The view's own events are unregistered in onDestroyView.
        EventBus.getDefault().unregister(this, DailyChallengesUpdatedEvent.class);

        super.onDestroy();

        // Each ad is destroyed and its field nulled, so the delayed run in showPrestitial finds no
        // ad and skips its show.
        if (mPrestitialAd != null)
        {
            mPrestitialAd.destroy();
            mPrestitialAd = null;
        }
        if (mInlineXPromoAdView != null)
        {
            mInlineXPromoAdView.destroy();
            mInlineXPromoAdView = null;
        }
        if (mGameAnnouncementAdView != null)
        {
            mGameAnnouncementAdView.destroy();
            mGameAnnouncementAdView = null;
        }

        cleanUp();
    }

    /**
     * Tears down the energy bar controller once; the null check makes any later call skip it.
     */
    private void cleanUp()
    {
        if (mEnergyBarController != null)
        {
            mEnergyBarController.tearDown();
            mEnergyBarController = null;
        }
    }

    /**
     * While any login step is open, navigation clicks are blocked; otherwise the base class
     * decides.
     */
    @Override
    public boolean isSuppressingNavigationClicks()
    {
        return (mLoginInProgress) ? true : super.isSuppressingNavigationClicks();
    }

    /**
     * Narrows the base listener. The host must implement GameListFragmentListener, or this cast
     * throws.
     */
    @Override
    public GameListFragmentListener getFragmentListener()
    {
    	return (GameListFragmentListener) super.getFragmentListener();
    }

    /**
     * Enters the login flow and reopens the step stored in mLoginFlowState. That step is the SSO
     * attempt (not forced), the login choice dialog, the email prompt, the username and password
     * form, or the password prompt.
     */
    private void resumeLoginFlow()
    {
        enterLoginFlow();

        switch (mLoginFlowState)
        {
            case MELDELIX_SSO: loginMeldelixSSO(false); break;
            case PROMPT_LOGIN: showLoginPopup(); break;
            case PROMPT_EMAIL: promptForEmailAddress(); break;
            case PROMPT_USERNAME_PASSWORD: promptForUsernameAndPassword(null); break;
            case PROMPT_PASSWORD: promptForPassword(null); break;
        }
    }

    /**
     * Acts on the value returned by the login choice dialog (id 48). Facebook, Google Plus and a
     * forced SSO start a login. Help, terms and privacy open pages and leave the flow as it is.
     * Any other value falls through to the email prompt.
     */
    private void beginLoginFlow(String loginType)
    {
        if ("loginFB".equals(loginType))
        {
            loginFacebook();
        }
        else if ("loginGoogle".equals(loginType))
        {
            loginGooglePlus();
        }
        else if ("loginSSO".equals(loginType))
        {
            loginMeldelixSSO(true);
        }
        else if ("moreInfo".equals(loginType))
        {
            ManagerRegistry.getSettingsManager().openHelp(getActivity(), ScrambleApplication.getInstance().getPasswordsUrl());
        }
        else if ("termsOfServices".equals(loginType))
        {
            IntentHelper.launchBrowser(getContext(), ScrambleApplication.getInstance().getTermsOfServiceUrl());
        }
        else if ("privacyPolicy".equals(loginType))
        {
            IntentHelper.launchBrowser(getContext(), ScrambleApplication.getInstance().getPrivacyPolicyUrl());
        }
        else
        {
            promptForEmailAddress();
        }
    }

    /**
     * Login choice dialog 48, which replaces any open dialog. Its positive answer goes to
     * beginLoginFlow; its negative answer or a cancel closes the fragment.
     */
    private void showLoginPopup()
    {
        UserLoginOptionsDialogFragment fragment = UserLoginOptionsDialogFragment.newInstance(getContext(), 48);
        showDialog(fragment, true);
    }

    /**
     * Email step, dialog 200. When that dialog is already shown it is kept and only receives a new
     * EmailValidator bound to this instance. Otherwise a new dialog opens, prefilled with the last
     * email and with a help button that opens the passwords URL. OK calls startEmailLogin with no
     * password.
     */
    private void promptForEmailAddress()
    {
        mLoginFlowState = LoginState.PROMPT_EMAIL;

        Fragment dialogFragment = getDialog(200);
        if (dialogFragment != null && dialogFragment instanceof EditTextDialogFragment)
        {
            EditTextDialogFragment dialog = (EditTextDialogFragment)dialogFragment;
            EditTextDialogFragment.Builder builder = dialog.getBuilder();
            builder.setFirstFieldValidator(new EmailValidator(this));
        }
        else
        {
            EditTextDialogFragment.Builder builder = new EditTextDialogFragment.Builder(getContext(), 200);
            builder.setTitle(R.string.user_login_gwf_email_hint);
            builder.setFirstField(R.drawable.user_login_dialog_email, getString(R.string.user_login_select_gwf_email_hint), false);
            builder.setPositiveButton(R.string.user_login_select_gwf_button);
            builder.setNegativeButton(R.string.btn_cancel);
            builder.setNeutralButton(R.string.help_button_text);
            builder.setNeutralAction(ScrambleApplication.getInstance().getPasswordsUrl(), false);
            builder.setCancelable(true);

            builder.setFirstFieldValue(mLoginEmail);
            builder.setFirstFieldValidator(new EmailValidator(this));

            EditTextDialogFragment fragment = EditTextDialogFragment.newInstance(builder);
            showDialog(fragment, true);
        }
    }

    /**
     * Registration step, dialog 201, titled with the email being registered. As with the email
     * step, a dialog that is already open keeps its fields and only receives new validators;
     * errorMessage appears only when a new dialog is built. OK decodes the two fields and calls
     * startEmailRegistration.
     */
    final void promptForUsernameAndPassword(String errorMessage)
    {
        mLoginFlowState = LoginState.PROMPT_USERNAME_PASSWORD;

        Fragment dialogFragment = getDialog(201);
        if (dialogFragment != null && dialogFragment instanceof EditTextDialogFragment)
        {
            EditTextDialogFragment.Builder builder = ((EditTextDialogFragment)dialogFragment).getBuilder();
            builder.setFirstFieldValidator(new UsernameValidator(this));
            builder.setSecondFieldValidator(new PasswordValidator(this));
        }
        else
        {
            EditTextDialogFragment.Builder builder = new EditTextDialogFragment.Builder(getContext(), 201);
            builder.setTitle(getString(R.string.user_login_gwf_create_details_title, mLoginEmail));
            builder.setMessage(TextUtils.isEmpty(errorMessage) ? null : errorMessage);
            builder.setFirstField(R.drawable.user_login_dialog_username, getString(R.string.user_login_gwf_details_username_hint), false);
            builder.setSecondField(R.drawable.user_login_dialog_lock, getString(R.string.user_login_gwf_details_password_hint), true);
            builder.setPositiveButton(R.string.user_login_select_gwf_button);
            builder.setNegativeButton(R.string.btn_cancel);
            builder.setNeutralButton(R.string.help_button_text);
            builder.setNeutralAction(ScrambleApplication.getInstance().getPasswordsUrl(), false);
            builder.setCancelable(true);

            builder.setFirstFieldValue(mLoginUsername);
            builder.setSecondFieldValue(mLoginPassword);
            builder.setFirstFieldValidator(new UsernameValidator(this));
            builder.setSecondFieldValidator(new PasswordValidator(this));

            EditTextDialogFragment fragment = EditTextDialogFragment.newInstance(builder);
            showDialog(fragment, true);
        }
    }

    /**
     * Password step, dialog 202, always built new. The message is HTML: the optional error, a line
     * break, then the reset-link text filled with the passwords URL. OK retries startEmailLogin
     * with the stored email and the typed password.
     */
    final void promptForPassword(String errorMessage)
    {
        mLoginFlowState = LoginState.PROMPT_PASSWORD;

        EditTextDialogFragment.Builder builder = new EditTextDialogFragment.Builder(getContext(), 202);
        builder.setTitle(getString(R.string.user_login_gwf_create_password_title, mLoginEmail));

        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(errorMessage))
        {
            message.append(errorMessage).append("<br/>");
        }
        message.append(getString(R.string.user_login_gwf_create_password_reset_link, ScrambleApplication.getInstance().getPasswordsUrl()));
        builder.setMessageHtml(message.toString());

        builder.setFirstField(R.drawable.user_login_dialog_lock, getString(R.string.user_login_gwf_details_password_hint), true);
        builder.setPositiveButton(R.string.user_login_gwf_password_ok);
        builder.setNegativeButton(R.string.btn_cancel);
        builder.setNeutralButton(R.string.help_button_text);
        builder.setNeutralAction(ScrambleApplication.getInstance().getPasswordsUrl(), false);
        builder.setCancelable(true);

        builder.setFirstFieldValue(mLoginPassword);

        EditTextDialogFragment fragment = EditTextDialogFragment.newInstance(builder);
        showDialog(fragment, true);
    }

    /**
     * Moves mLoginFlowState through mapBetweenErrorState and shows error dialog 81, whose every
     * answer leads to dismissLoginError. Negative ids, passed as -1, -2 and -3 by the cancel and
     * logout paths, all show the generic deauthed text. An id that resolves to empty text shows no
     * dialog. The state changes even when the fragment is not live.
     */
    final void showLoginError(int messageId)
    {
        mLoginFlowState = LoginState.mapBetweenErrorState(mLoginFlowState);

        if (isFragmentLive())
        {
            String message = (messageId < 0) ? getSafeString(R.string.user_login_deauthed_current_user) : getSafeString(messageId);
            if (!TextUtils.isEmpty(message))
            {
                final String title = getSafeString(R.string.application_name);
                showErrorMessage(title, message, 81);
            }
        }
    }

    /**
     * Sends a failed SSO, Facebook or Google Plus attempt back to the login choice step; any other
     * state goes through mapBetweenErrorState again. It then leaves the flow, which removes the
     * click blocker, and reruns the popup chain. With no user signed in, that chain reopens the
     * chosen step through resumeLoginFlow.
     */
    final void dismissLoginError()
    {
        switch (mLoginFlowState)
        {
            case ERROR_MELDELIX_SSO:
            case ERROR_FACEBOOK:
            case ERROR_GOOGLE_PLUS:
                mLoginFlowState = LoginState.PROMPT_LOGIN;
                break;

            default:
                mLoginFlowState = LoginState.mapBetweenErrorState(mLoginFlowState);
                break;
        }

        // Pop state as there was an error in the login
        exitLoginFlow(mLoginFlowState);
        checkAndShowPopups(true, true);
    }

    /**
     * data holds the username and then the password, as decoded from dialog 201. Offline, it fails
     * at once with the connection title as the error text. Online, it registers with the stored
     * email, and each callback acts only while the fragment is live.
     */
    private void startEmailRegistration(String[] data)
    {
        mLoginUsername = data[0];
        mLoginPassword = data[1];

        if (!AndroidUtils.isNetworkAvailable(getContext()))
        {
            showLoginError(R.string.error_message_internet_connection_required_title);
        }
        else
        {
            showRefreshing();
            LoginUtils.registerUser2(this, mLoginEmail, mLoginPassword, mLoginUsername, false, new LoginUtils.OnLoginListener()
            {
                @Override
                public void onLoginError(WFAppModelErrorCode result, int errorMessageId)
                {
                    if (isFragmentLive())
                    {
                        hideRefreshing();
                        GameListFragment.this.showLoginError(errorMessageId);
                    }
                }

                @Override
                public void onCredentialsPrompt(String errorMessage)
                {
                    if (isFragmentLive())
                    {
                        hideRefreshing();
                        // A credential prompt during registration restarts the flow at the email
                        // step.
                        GameListFragment.this.promptForEmailAddress();
                    }
                }

                @Override
                public void onLoginCompleted()
                {
                    if (isFragmentLive())
                    {
                        showRefreshing();
                        // onLoginComplete calls exitLoginFlow again with the state it picks from
                        // the prompt preference, so that second state is the one kept.
                        exitLoginFlow(LoginState.MELDELIX_SSO);
                        onLoginComplete();
                    }
                }
            });
        }
    }

    /**
     * Email login, called from dialog 200 with a null password and from dialog 202 with the typed
     * one. An unknown user is sent to the registration form, and an email that already has an
     * account goes to the password prompt. Any other error shows dialog 81.
     */
    private void startEmailLogin(String email, final String password)
    {
        mLoginEmail = email;
        mLoginPassword = password;

        if (!AndroidUtils.isNetworkAvailable(getContext()))
        {
            showLoginError(R.string.error_message_internet_connection_required_title);
        }
        else
        {
            showRefreshing();
            LoginUtils.loginWithGooglePlus(this, email, password, false, new LoginUtils.OnLoginListener()
            {
                @Override
                public void onLoginError(WFAppModelErrorCode result, int errorMessageId)
                {
                    if (isFragmentLive())
                    {
                        hideRefreshing();
                        if (result != null && result.equals(WFAppModelErrorCode.UserNotFound))
                        {
                            promptForUsernameAndPassword(getString(R.string.user_login_gwf_user_not_found));
                        }
                        else if (result != null && result.equals(WFAppModelErrorCode.UserEmailAlreadyExists))
                        {
                            promptForPassword(getString(R.string.user_login_gwf_email_has_account));
                        }
                        else
                        {
                            GameListFragment.this.showLoginError(errorMessageId);
                        }
                    }
                }

                @Override
                public void onCredentialsPrompt(String errorMessage)
                {
                    if (isFragmentLive())
                    {
                        hideRefreshing();
                        // As EmailLoginCallback: the first try, with no password typed, asks for it with no error.
                        promptForPassword(TextUtils.isEmpty(password) ? null : errorMessage);
                    }
                }

                @Override
                public void onLoginCompleted()
                {
                    if (isFragmentLive())
                    {
                        showRefreshing();
                        exitLoginFlow(LoginState.MELDELIX_SSO);
                        onLoginComplete();
                    }
                }
            });
        }
    }

    /**
     * SSO attempt using the stored network token, if there is one, with a welcome-back message
     * naming the stored username. forcedLogout decides the failure path. When it is true, errors
     * show dialog 81 and credential prompts show the login choice dialog; when it is false, both
     * fall back to the Facebook login.
     */
    private void loginMeldelixSSO(final boolean forcedLogout)
    {
        // Clear any pending prompt for the next login
        ManagerRegistry.getNotificationManager().getUserPreferences().setPromptUserOnNextLogin(false);

        mLoginFlowState = LoginState.MELDELIX_SSO;

        String networkToken = null;
        String username = null;
        Credentials credentials = ZLiveSSO.getInstance().getCredentials();
        if ((credentials != null) && (!TextUtils.isEmpty(credentials.networkToken)))
        {
            networkToken = credentials.networkToken;
        }
        if ((credentials != null) && (!TextUtils.isEmpty(credentials.username)))
        {
            username = credentials.username;
        }

        String message = TextUtils.isEmpty(username) ? null : getSafeString(R.string.game_list_welcome_back, username);
        showRefreshing(message);

        Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.LOGIN_SCREEN,
                ScrambleAnalytics.ZtPhylum.AUTO, ScrambleAnalytics.ZtClass.SSO_CONNECT, username, null, 0, null);

        // do the login
        LoginUtils.loginWithZLiveSso(this, networkToken, false, new LoginUtils.OnLoginListener()
        {
            @Override
            public void onLoginError(WFAppModelErrorCode result, int errorMessageId)
            {
                if (isFragmentLive())
                {
                    hideRefreshing();

                    if (forcedLogout)
                    {
                        showLoginError(errorMessageId);
                    }
                    else
                    {
                        loginFacebook();
                    }
                }
            }

            @Override
            public void onCredentialsPrompt(String errorMessage)
            {
                if (isFragmentLive())
                {
                    hideRefreshing();

                    if (forcedLogout)
                    {
                        showLoginPopup();
                    }
                    else
                    {
                        loginFacebook();
                    }
                }
            }

            @Override
            public void onLoginCompleted()
            {
                if (isFragmentLive())
                {
                    hideRefreshing();
                    exitLoginFlow(LoginState.MELDELIX_SSO);
                    onLoginComplete();
                }
            }
        });
    }

    final void zTrackGwfLogin(ScrambleAnalytics.ZtClass zClass, ScrambleAnalytics.ZtFamily zFamily)
    {
        Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.SECOND_AUTH_SCREEN,
                                      ScrambleAnalytics.ZtPhylum.GWF_LOGIN, zClass, zFamily);
    }

    /**
     * Facebook login through LoginUtils. Success finishes the login, and a cancel shows dialog 81
     * with the generic text (id -1). A denial, or an email already tied to an account, reopens the
     * login choice dialog, and any other error shows its message.
     */
    private void loginFacebook()
    {
        mLoginFlowState = LoginState.FACEBOOK;

        showRefreshing();
        LoginUtils.loginWithFacebook(this, new LoginUtils.LoginPlatformListener()
        {
            @Override
            public void onLoginSuccess()
            {
                if (isFragmentLive())
                {
                    exitLoginFlow(LoginState.MELDELIX_SSO);
                    onLoginComplete();
                }
            }

            @Override
            public void onLoginCancelled()
            {
                if (isFragmentLive())
                {
                    hideRefreshing();
                    showLoginError(-1);
                }
            }

            @Override
            public void onLoginError(WFAppModelErrorCode result, int errorMessageId)
            {
                if (isFragmentLive())
                {
                    hideRefreshing();
                    if (result == WFAppModelErrorCode.UserEmailAlreadyExists)
                    {
                        showLoginPopup();
                    }
                    else
                    {
                        showLoginError(errorMessageId);
                    }
                }
            }

            @Override
            public void onLoginDenied()
            {
                if (isFragmentLive())
                {
                    hideRefreshing();
                    showLoginPopup();
                }
            }
        }, false, false);
    }

    /**
     * Same outcome mapping as loginFacebook, with -2 for a cancel, started through the tracked
     * platform login under the GAMESLIST phylum.
     */
    private void loginGooglePlus()
    {
        mLoginFlowState = LoginState.GOOGLE_PLUS;

        showRefreshing();
        LoginUtils.startPlatformLoginTracked(this, new LoginUtils.LoginPlatformListener()
        {
            @Override
            public void onLoginSuccess()
            {
                if (isFragmentLive())
                {
                    exitLoginFlow(LoginState.MELDELIX_SSO);
                    onLoginComplete();
                }
            }

            @Override
            public void onLoginCancelled()
            {
                if (isFragmentLive())
                {
                    hideRefreshing();
                    showLoginError(-2);
                }
            }

            @Override
            public void onLoginError(WFAppModelErrorCode result, int errorMessageId)
            {
                if (isFragmentLive())
                {
                    hideRefreshing();
                    if (result == WFAppModelErrorCode.UserEmailAlreadyExists)
                    {
                        showLoginPopup();
                    }
                    else
                    {
                        showLoginError(errorMessageId);
                    }
                }
            }

            @Override
            public void onLoginDenied()
            {
                if (isFragmentLive())
                {
                    hideRefreshing();
                    showLoginPopup();
                }
            }
        }, ScrambleAnalytics.ZtPhylum.GAMESLIST);
    }

    /**
     * Marks loading and starts the async solo game load from the UI thread;
     * CreateSoloModeGameCallback handles the result.
     */
    private void startSoloModeGame()
    {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoadingGame(0);
                // Create solo game
                ManagerRegistry.getSoloModeHelper().loadSoloGameAsync(null, true, new CreateSoloModeGameCallback(GameListFragment.this));
            }
        });
    }

    /**
     * If the tournament tab tip is showing, Back closes it and consumes the press; otherwise the
     * base class decides.
     */
    @Override
    public boolean onBackPressed()
    {
        if (dismissFTUEGameList())
        {
            return true;
        }

        return super.onBackPressed();
    }

    /**
     * For the three email login dialogs, value is the help URL set as their neutral action, and it
     * opens through the settings manager. For dialog 81 the neutral answer ends the error. For any
     * other dialog the popup chain runs again when this is the current page, so the next pending
     * popup can appear.
     */
    @Override
    public void onNeutralButtonClicked(int dialogId, String value)
    {
        if (dialogId == 200 ||
            dialogId == 201 ||
            dialogId == 202)
        {
            // Help button clicked - open password site
            Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.SECOND_AUTH_SCREEN,
                    ScrambleAnalytics.ZtPhylum.GWF_LOGIN, ScrambleAnalytics.ZtClass.LOGIN_HELP);
            ManagerRegistry.getSettingsManager().openHelp(getActivity(), value);
        }
        else if (dialogId == 81)
        {
            dismissLoginError();
        }
        else if (mIsCurrentFragment)
        {
            checkAndShowPopups(true, true);
        }
    }

    /**
     * Positive answers by dialog id: 68 creates the game from a game-create link, 50 applies the
     * database reset, 58 opens the forced upgrade, and 57 accepts the terms. 135 opens the store
     * for an upgrade, 142 starts a smart match, 48 and 200 to 202 advance the login flow, and 81
     * ends a login error. Any other id reruns the popup chain on the current page.
     */
    @Override
    public void onPositiveButtonClicked(int dialogId, String value)
    {
        if (dialogId == 68)
        {
            if (null != mGameCreatezTrackKey)
            {
                Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.GAME_CREATION, mGameCreatezTrackKey, ScrambleAnalytics.ZtClass.YES, null, null, 0, null);
            }
            // Create game notif
            createGameNotif(mGameStartOpponentId, mGameCreateType);
            // Cleared after the create call, which has already received the opponent id and create
            // type.
            clearGameStartValues();
        }
        else if (dialogId == 50)
        {
            handleDBReset();
        }
        else if (dialogId == 58)
        {
            if (getFragmentListener() != null)
            {
                getFragmentListener().showForcedUpgrade(this);
            }
        }
        else if (dialogId == 57)
        {
            acceptEULA();
        }
        else if (dialogId == 135)
        {
            launchStoreForUpgrade();
            Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.GAME_LIST, ScrambleAnalytics.ZtPhylum.YOUR_MOVE, ScrambleAnalytics.ZtClass.NOT_LOCALIZED_POPUP,
                    ScrambleAnalytics.ZtFamily.LANGUAGE_CODE, ScrambleAnalytics.ZtGenus.CLICK_UPGRADE);
        }
        else if (dialogId == 142)
        {
            Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.GAME_CREATION, ScrambleAnalytics.ZtPhylum.GAMESLIST_SMARTMATCH_BUTTON, ScrambleAnalytics.ZtClass.ACCEPT_BUTTON, ScrambleAnalytics.ZtFamily.CLICK);
            onCreateSmartMatch();
        }
        else if (dialogId == 48)
        {
            beginLoginFlow(value);
        }
        else if (dialogId == 200)
        {
            startEmailLogin(value, null);
        }
        else if (dialogId == 201)
        {
            String[] data = EditTextDialogFragment.decodeFormValues(value);
            startEmailRegistration(data);
        }
        else if (dialogId == 202)
        {
            startEmailLogin(mLoginEmail, value);
        }
        else if (dialogId == 81)
        {
            dismissLoginError();
        }
        else if (mIsCurrentFragment)
        {
            checkAndShowPopups(true, true);
        }
    }

    /**
     * Negative answers: declining the login choice, the database reset or the upgrade closes the
     * fragment. Backing out of an email login step returns to the step before: 200 goes to the
     * choice dialog, and 201 and 202 go to the email prompt. 57 opens the full terms, and 68 drops
     * the pending game start.
     */
    @Override
    public void onNegativeButtonClicked(int dialogId, String value)
    {
        if (dialogId == 68)
        {
            if (null != mGameCreatezTrackKey)
            {
                Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.GAME_CREATION, mGameCreatezTrackKey, ScrambleAnalytics.ZtClass.NO_THANKS, null, null, 0, null);
            }
            clearGameStartValues();
        }
        else if (dialogId == 57)
        {
            if (getFragmentListener() != null)
            {
                getFragmentListener().showTermsOfService(this);
            }
        }
        else if (dialogId == 135)
        {
            Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.GAME_LIST, ScrambleAnalytics.ZtPhylum.YOUR_MOVE, ScrambleAnalytics.ZtClass.NOT_LOCALIZED_POPUP,
                    ScrambleAnalytics.ZtFamily.LANGUAGE_CODE, ScrambleAnalytics.ZtGenus.UPGRADE_LATER);
        }
        else if (dialogId == 48)
        {
            finishFragment();
        }
        else if (dialogId == 200)
        {
            showLoginPopup();
        }
        else if (dialogId == 201)
        {
            promptForEmailAddress();
        }
        else if (dialogId == 202)
        {
            promptForEmailAddress();
        }
        else if (dialogId == 81)
        {
            dismissLoginError();
        }
        else if (dialogId == 50)
        {
            finishFragment();
        }
        else if (dialogId == 58)
        {
            finishFragment();
        }
        else if (mIsCurrentFragment)
        {
            checkAndShowPopups(true, true);
        }
    }

    /**
     * A cancel is handled like the negative answer for the login, database reset and upgrade
     * dialogs. Dialogs 57, 68 and 135 have no cancel case here and fall through to the popup
     * rerun.
     */
    @Override
    public void onDialogCanceled(int dialogId, String value, boolean canceledByUser)
    {
        if (dialogId == 48)
        {
            finishFragment();
        }
        else if (dialogId == 200)
        {
            showLoginPopup();
        }
        else if (dialogId == 201)
        {
            promptForEmailAddress();
        }
        else if (dialogId == 202)
        {
            promptForEmailAddress();
        }
        else if (dialogId == 81)
        {
            dismissLoginError();
        }
        else if (dialogId == 50)
        {
            finishFragment();
        }
        else if (dialogId == 58)
        {
            finishFragment();
        }
        else if (mIsCurrentFragment)
        {
            checkAndShowPopups(true, true);
        }
    }

    /**
     * Runs after each refreshed row set. It tells the host, then re-evaluates both banner types:
     * an enabled type fetches its banner when none exists, and a disabled type destroys its banner
     * and clears its loaded flag.
     */
    final void onGameCenterRefresh()
    {
        if (getFragmentListener() != null)
        {
            getFragmentListener().onGameCenterRefresh();
        }

        if (ScrambleApplication.getAdManager().areGameAnnouncementsEnabled())
        {
            getGameAnnouncementAd();
        }
        else
        {
            killGameAnnouncementAd();
        }
        if (ScrambleApplication.getAdManager().areXPromoAdsEnabled())
        {
            getInlineXpromoAd();
        }
        else
        {
            killInlineXpromoAd();
        }
    }


    /**
     * Posts to the UI thread to close the refreshing dialog and stop the pull spinner; the rows
     * stay as they were.
     */
    @Override
    public void onRefreshError(WFAppModelErrorCode error, String errorMessage)
    {
    	ThreadUtils.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                hideRefreshing();
                resetPullToRefresh();
            }
        });
    }


    /**
     * Handles a finished sync and ignores a null result. The rows and the first matchmaking game
     * are computed before the UI thread hop; the UI thread then swaps the rows in and closes the
     * refresh indicators.
     */
    @Override
    public void onRefresh(final WFSyncResult result)
    {
        if (result != null)
        {
            // The first sync after a login, whose flag onLoginComplete clears, marks all games
            // viewed and sets both completion flags.
            if (ManagerRegistry.getUserCenter().hasCurrentUser() && isFirstTimeSync())
            {
                setFirstTimeSyncComplete(true);
                ManagerRegistry.getGameCenter().markGamesAsViewed();
            }

            // Not UI thread activity
            final List<GameListBuilder.GameRowData> rows = GameListBuilder.buildList(getContext().getApplicationContext(), getGameListBuckets(false));

            final WFGame foundMatchMakingGame = ManagerRegistry.getGameCenter().findFirstMatchMakingGame(result);

            ThreadUtils.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mAdapter.setGameRowData(rows, true);
                    mAdapter.notifyDataSetChanged();

                    hideRefreshing();
                    resetPullToRefresh();
                    // Re-evaluates the banners only after the new rows are in place.
                    onGameCenterRefresh();

                    zTrackGameRefresh(getContext(), true, result.getTimeTaken());

                    // Popups run with refresh false, so handling this refresh result cannot start
                    // another sync or clear a loading game. They are skipped when a found
                    // matchmaking game was opened or announced.
                    if (!checkForMatchMakingGame(foundMatchMakingGame))
                    {
                        checkAndShowPopups(false, false);
                    }
                }
            });
        }
    }

    /**
     * Logs sync duration in whole seconds by integer division, so 2,900 ms logs as 2, together
     * with network type and version; a failure event carries neither. The first call after
     * creation is tagged cold start, and every later call background.
     */
    final void zTrackGameRefresh(Context context, boolean successful, long timeTaken)
    {
        if (successful)
        {
            long time = timeTaken / 1000;
            String netType = AppInfoHelper.getNetworkType(context);
            String versionName = AppInfoHelper.getVersionName(context);
            if (mZTrackIsColdStart)
            {
                Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.SERVER_PERFORMANCE_TRACKING, ScrambleAnalytics.ZtKingdom.GAME_LOAD, ScrambleAnalytics.ZtPhylum.COLD_START, netType, versionName, null, time, null);
            }
            else
            {
                Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.SERVER_PERFORMANCE_TRACKING, ScrambleAnalytics.ZtKingdom.GAME_LOAD, ScrambleAnalytics.ZtPhylum.BACKGROUND, netType, versionName, null, time, null);
            }
        }
        else
        {
            if (mZTrackIsColdStart)
            {
                Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.SERVER_PERFORMANCE_TRACKING, ScrambleAnalytics.ZtKingdom.GAME_LOAD, ScrambleAnalytics.ZtPhylum.COLD_START, ScrambleAnalytics.ZtClass.FAILED);
            }
            else
            {
                Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.SERVER_PERFORMANCE_TRACKING, ScrambleAnalytics.ZtKingdom.GAME_LOAD, ScrambleAnalytics.ZtPhylum.BACKGROUND, ScrambleAnalytics.ZtClass.FAILED);
            }
        }
        mZTrackIsColdStart = false;
    }

    /**
     * Acts on a matchmaking game found by the sync only while the list is on screen and attached.
     * On the user's turn the game opens at once; otherwise the found-match dialog shows. Returns
     * true whenever it acted, which makes onRefresh skip the popup chain.
     */
    final boolean checkForMatchMakingGame(WFGame game)
    {
        boolean showedFoundDialog = false;
        if (mIsVisible && isFragmentLive() && getActivity() != null)
        {
            if (game != null)
            {
                showedFoundDialog = true;
                if (game.isYourTurn())
                {
                    ManagerRegistry.getGameCenter().setCurrentGame(game, createSetCurrentGameCallback(false, false, false));
                }
                else
                {
                    FoundMatchDialogHelper.showFoundMatchDialog(this, game, createSetCurrentGameCallback(false, false, false));
                }
            }
        }
        return showedFoundDialog;
    }

    private boolean showDynamicMessageBoxDialog()
    {
        // Also true when the message box is already on screen
        boolean dialogShown = true;

        if (!isDialogShown(150))
        {
            // A null JSON means no message is pending, and the method then returns false.
            JsonObject messageBoxInfo = ManagerRegistry.getUtilityCenter().getDynamicMessageBoxJsonAndSetViewed();
            if (messageBoxInfo == null)
            {
                dialogShown = false;
            }
            else
            {
                WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), 150);
                builder.setTitle(JsonUtils.getStringOrEmpty(messageBoxInfo, "header_text"));
                builder.setMessage(JsonUtils.getStringOrEmpty(messageBoxInfo, "message_text"));

                boolean foundCancelButton = false;
                boolean cancelDismiss = true;
                String cancelAction = null;
                // A cancel button exists only when its text is non-empty. Its uri (default null)
                // and dismiss flag (default true) become both the button's action and the action
                // for cancelling the dialog.
                JsonObject cancelBtn = JsonUtils.getJsonObject(messageBoxInfo, "cancel_btn");
                if (cancelBtn != null)
                {
                    String cancelButtonText = JsonUtils.getStringOrEmpty(cancelBtn, "text");
                    if (!TextUtils.isEmpty(cancelButtonText))
                    {
                        foundCancelButton = true;
                        builder.setNegativeButton(cancelButtonText);
                        builder.setNegativeAction(JsonUtils.getStringOr(cancelBtn, "uri", null), JsonUtils.getBooleanOr(cancelBtn, "dismiss", true));
                        cancelDismiss = JsonUtils.getBooleanOr(cancelBtn, "dismiss", true);
                        cancelAction = JsonUtils.getStringOr(cancelBtn, "uri", null);
                    }
                }

                JsonObject okBtn = JsonUtils.getJsonObject(messageBoxInfo, "ok_btn");
                if (okBtn != null)
                {
                    String okButtonText = JsonUtils.getStringOrEmpty(okBtn, "text");
                    if (okButtonText != null && okButtonText.length() > 0)
                    {
                        builder.setPositiveButton(okButtonText);
                        builder.setPositiveAction(JsonUtils.getStringOr(okBtn, "uri", null), JsonUtils.getBooleanOr(okBtn, "dismiss", true));

                        // With no cancel button, cancelling copies the OK button's dismiss flag
                        // and, only when that flag is true, its uri. Example: an ok_btn with uri x
                        // and dismiss false gives a cancel that does not dismiss and carries no
                        // action.
                        if (!foundCancelButton)
                        {
                            cancelDismiss = JsonUtils.getBooleanOr(okBtn, "dismiss", true);
                            cancelAction = (cancelDismiss) ? JsonUtils.getStringOr(okBtn, "uri", null) : null;
                        }
                    }
                }

                // With neither button defined, cancel keeps the defaults: dismiss true and no
                // action.
                builder.setCancelAction(cancelAction, cancelDismiss);

                WFNewAlertDialogFragment dialog = builder.create();
                // Every way out of the box reruns the popup chain. Only the positive button logs a
                // click, and both buttons pass a non-empty uri to handleActionURI first.
                dialog.setDialogListener(new WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener()
                {
                    @Override
                    public void onPositiveButtonClicked(int dialogId, String actionURI)
                    {
                        if (!TextUtils.isEmpty(actionURI))
                        {
                            ztrackDynamicMessageBox(ScrambleAnalytics.ZtPhylum.CLICK_GAMESLIST, actionURI);
                            GameListFragment.this.handleActionURI(actionURI);
                        }

                        checkAndShowPopups(true, true);
                    }

                    @Override
                    public void onNegativeButtonClicked(int dialogId, String actionURI)
                    {
                        if (!TextUtils.isEmpty(actionURI))
                        {
                            GameListFragment.this.handleActionURI(actionURI);
                        }

                        checkAndShowPopups(true, true);
                    }

                    @Override
                    public void onNeutralButtonClicked(int dialogId, String value)
                    {
                    }

                    @Override
                    public void onDialogCanceled(int dialogId, String dialogTag, boolean canceledByUser)
                    {
                        checkAndShowPopups(true, true);
                    }
                });
                showDialog(dialog);
                ztrackDynamicMessageBox(ScrambleAnalytics.ZtPhylum.VIEW, null);
            }
        }
        return dialogShown;
    }

    /**
     * Logs the message box event with the session count, the SDK level and the device language.
     */
    final void ztrackDynamicMessageBox(ScrambleAnalytics.ZtPhylum phyla, String descriptor)
    {
        Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.APP_MSGBOX, phyla,
                String.valueOf(Services.getSessionManager().getSessionCount()), String.valueOf(AndroidUtils.getSdkVersion()), Locale.getDefault().getLanguage(), 0, descriptor);
    }

    /**
     * Links the utility center recognises as this app's launch actions go to the deep link handler
     * as user actions; any other link opens through the host's showWebsite.
     */
    final void handleActionURI(String actionURI)
    {
        if (!TextUtils.isEmpty(actionURI))
        {
            Uri uri = Uri.parse(actionURI);

            if (ScrambleUtilityCenter.isLaunchActionForThisApp(getContext(), uri))
            {
                handleDeepLinkAction(uri, true);
            }
            else
            {
                getFragmentListener().showWebsite(this, actionURI);
            }
        }
    }

    /**
     * Any submitted move rebuilds the rows. A submit error rebuilds them only when the game center
     * reports that it refreshed the data.
     */
    @Override
    public void onSubmittedMove(WFMove move)
    {
    	reloadData(false);
    }

    @Override
    public void onSubmitMoveError(WFMove move, WFAppModelErrorCode error, String errorMessage, boolean refreshed)
    {
        if (refreshed)
        {
            reloadData(false);
        }
    }

    @Override
    public void onSubmitMoveStarted(WFMove move)
    {
        // Nothing to do here for the game list
    }

    public void onCustomCellClicked(GameListBuilder.GameRowData data)
    {
    }

    public void onCustomCellLongClicked(GameListBuilder.GameRowData data)
    {
    }

    /**
     * Deletes a game in the background while its row shows loading; a tap is ignored while any
     * game is loading. The rows are rebuilt after a successful delete, while the error branch
     * clears the loading mark and shows an error dialog. Results that arrive after the fragment
     * stops being live are dropped.
     */
    @Override
    public void onGameDeleteClicked(long gameId)
    {
        if (!isLoadingGame())
        {
            setLoadingGame(gameId);

            new SafeAsyncTask<Long, Void, WFAppModelErrorCode>()
            {
                @Override
                protected WFAppModelErrorCode doInBackground(Long... params)
                {
                    long deleteGameId = params[0];

                    // The game is hidden locally; an offline game is also deleted.
                    ManagerRegistry.getGameCenter().deleteGame(deleteGameId);
                    return WFAppModelErrorCode.None;
                }

                @Override
                protected void onPostExecute(WFAppModelErrorCode resultCode)
                {
                    if (!isFragmentLive())
                    {
                        return;
                    }

                    if (WFAppModelErrorCode.None.equals(resultCode))
                    {
                        reloadData(false);
                    }
                    else
                    {
                        clearLoadingGame();
                        showErrorMessage(getSafeString(R.string.error_message_delete_game_title), getSafeString(R.string.error_message_delete_game_message));
                    }
                }
            }.executePooled(gameId);
        }
    }

    /**
     * Chooses the screen for a game whose manager is ready, checking in this order. A missing
     * manager or a detached fragment only clears loading. Then come a daily challenge, an explicit
     * request for the game screen, unsent moves, a turn awaiting the server, and unviewed round
     * results for player one. After those come the user's turn and the opponent's turn, and
     * otherwise the end screen.
     */
    protected void onGameManagerReady(GameManager gm, WFGame game, boolean showCchat, boolean showGameActivity, boolean isMotd)
    {
    	ScrambleGameCenter gameCenter = ManagerRegistry.getGameCenter();
        if (gm == null || gameCenter == null || !isAdded())
        {
            clearLoadingGame();
        }

        else if (gm.isDailyChallenge())
        {
            // A started daily challenge turn opens the game through the host, and an unstarted one
            // opens its rules screen with the challenge id.
            if (gm.isTurnStarted())
            {
                getFragmentListener().showGame(GameListFragment.this);
            }
            else
            {
                Intent intent = new Intent(getActivity(), DailyChallengeRulesActivity.class);
                intent.putExtra("daily_challenge_id", game.getDailyChallengeId());
                startActivity(intent);
            }

        }

    	// Check for launch game activity
    	else if (showGameActivity)
    	{
    		startActivity(new Intent(getActivity(), ScrambleGameActivity.class));
    	}

    	// Has unsent moves
    	else if (gm.hasUnsentMoves())
    	{
    		showGameScore(gm, game, showCchat);
    	}

        // Waiting for server ack
        else if (gm.isTurnStarted())
        {
        	if (gm.getCurrentRoundId() != 0 && !gm.isVeryLastTurn())
        	{
        		// First, don't advance to the first round (won't have any round results)
        		// Second, don't advance for the very last turn, we can only refresh for this
        		showGameScore(gm, game, false);
        	}
        	// Every turn-started case starts a Standard sync, posted to the UI thread, whether or
        	// not the score screen opened.
        	ThreadUtils.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                	startRefreshNow(SyncServicePollType.Standard);
                }
            });
        }

        // Round results haven't been viewed
		else if (gm.getCurrentRoundId() > 0 && gm.wasPreviouslyUnviewed() && gm.areWePlayer1())
		{
			// If the game isn't over, show the results of the previous round
			int showResultsRound = gm.getCurrentRoundId() - ((gm.isGameOver()) ? 0 : 1);
    		// Example: in round 3 of a running game the results for round 2 open, and once the
    		// game is over round 3 itself is shown.
    		showRoundResults(showResultsRound, showCchat);
		}

        // Check to see if game is waiting for user's move
        else if (gm.isYourTurn())
        {
        	// No round yet: show the game start screen
        	if (gm.getCurrentRoundId() == 0)
        	{
        		showGameStartActivity(gm, game, showCchat, isMotd);
        	}
        	else
        	{
        		showGameScore(gm, game, showCchat);
        	}
        }

        // Check to see if game is waiting for other players move
        else if (gm.isTheirTurn())
        {
        	showGameScore(gm, game, showCchat);
        }

        // Most likely the game is over and no more will happen
        else
        {
        	showGameEndActivity(gm, game, showCchat);
        }
    }

	/**
	 * Shows an okay dialog (id 69) with the version code, version name, build label, build date
	 * and current user id.
	 */
	@Override
	public void onBuildDetailsClicked()
	{
		String title = getSafeString(R.string.build_details_title);

		String buildTimestamp = AppInfoHelper.getBuildDate(getContext());
		int buildNumber = AppInfoHelper.getVersionCode(getContext());
		String buildVersion = AppInfoHelper.getVersionName(getContext());
		String userId = String.valueOf(ManagerRegistry.getUserCenter().getCurrentUserId());
		String buildLabel = ScrambleApplication.getInstance().getBuildNumber();

		String message = getSafeString(R.string.build_details_message,
				buildNumber, buildVersion, buildLabel, buildTimestamp, userId);

		showDialog(WFNewAlertDialogFragment.createGeneralOkayDialog(getContext(), 69, title, message));
	}

	/**
	 * Handles a tap on an out-of-sync game. Loading is cleared before the offline delete because
	 * onGameDeleteClicked ignores taps while any game is loading. The toast needs an attached
	 * activity, but the delete and the log happen either way.
	 */
	final void onOOSGameClicked(long gameId)
    {
        if (WFGame.isOfflineGame(gameId))
        {
            // It is a corrupted offline game, delete it from the list
            Crashlytics.logException(new IllegalStateException("corrupted offline game, id = " + gameId + " user = " + ManagerRegistry.getUserCenter().getCurrentUserId()));
            if (getActivity() != null)
            {
                Toast.makeText(getContext(), getString(R.string.error_message_game_list_game_oss_recover_failed), Toast.LENGTH_SHORT).show();
            }
            clearLoadingGame();
            onGameDeleteClicked(gameId);
        }
        else
        {
            // Online games reload their state from the server: a game back in sync opens, else the
            // list reloads with an error.
            ManagerRegistry.getGameCenter().refreshGameState(gameId, new RecoverGameCallback(this));
        }
    }

	/**
	 * Tapping the tab that is already open scrolls the list back to the top.
	 */
	@Override
	public void onTabClicked(int tabClicked, int currentTab)
	{
		if (mListView != null && tabClicked == currentTab)
		{
			mListView.smoothScrollToPosition(0);
		}
	}

	/**
	 * Lazily creates and precaches the cross-promo banner. A successful load marks it ready for
	 * the rows, while a failure destroys it, so the next onGameCenterRefresh can create a fresh
	 * one. Returns null when the fragment cannot create it.
	 */
	private BannerView getInlineXpromoAd()
    {
        if (mInlineXPromoAdView == null)
        {
            mInlineXPromoAdView = generateNewInlineAdView(GameListBuilder.ViewType.INLINE_XPROMO, new BannerAdDelegate()
            {
                @Override
                public void onLoadedAd(String slotName)
                {
                    mIsInlineXPromoLoaded = true;
                }

                @Override
                public void onFailedAd(String slotName)
                {
                    killInlineXpromoAd();
                }

                @Override
                public void onClickedAd(String slotName)
                {
                }
            });
            precacheInlineAdView(mInlineXPromoAdView);
        }

        return mInlineXPromoAdView;
    }

    /**
     * Destroys the banner and clears its ready flag, so getGameListBuckets stops handing it to the
     * rows.
     */
    final void killInlineXpromoAd()
    {
        if (mInlineXPromoAdView != null)
        {
            mInlineXPromoAdView.destroy();
            mInlineXPromoAdView = null;
        }
        mIsInlineXPromoLoaded = false;
    }

    /**
     * Same lifecycle as getInlineXpromoAd, for the game announcement banner.
     */
    private BannerView getGameAnnouncementAd()
    {
        if (mGameAnnouncementAdView == null)
        {
            mGameAnnouncementAdView = generateNewInlineAdView(GameListBuilder.ViewType.GAME_ANNOUNCEMENT, new BannerAdDelegate()
            {
                @Override
                public void onLoadedAd(String slotName)
                {
                    mIsGameAnnouncementLoaded = true;
                }

                @Override
                public void onFailedAd(String slotName)
                {
                    killGameAnnouncementAd();
                }

                @Override
                public void onClickedAd(String slotName)
                {
                }
            });
            precacheInlineAdView(mGameAnnouncementAdView);
        }

        return mGameAnnouncementAdView;
    }

    /**
     * Destroys the announcement banner and clears its ready flag, so later row builds leave it
     * out.
     */
    final void killGameAnnouncementAd()
    {
        if (mGameAnnouncementAdView != null)
        {
            mGameAnnouncementAdView.destroy();
            mGameAnnouncementAdView = null;
        }
        mIsGameAnnouncementLoaded = false;
    }

    /**
     * Asks the ad manager for the banner of the given type and attaches the delegate. Returns null
     * when the fragment is not live, when there is no activity, or when the manager returns none.
     */
    private BannerView generateNewInlineAdView(GameListBuilder.ViewType viewType, BannerAdDelegate delegate)
    {
        BannerView xPromoAdView = null;
        if (isFragmentLive() && getActivity() != null)
        {
            switch (viewType)
            {
                case INLINE_XPROMO:      xPromoAdView = ScrambleApplication.getAdManager().getXPromoAd(getActivity());       break;
                case GAME_ANNOUNCEMENT:  xPromoAdView = ScrambleApplication.getAdManager().getGameAnnouncement(getActivity()); break;
            }

            if (xPromoAdView != null)
            {
                xPromoAdView.setDelegate(delegate);
            }
        }

        return xPromoAdView;
    }

    /**
     * Footer links take the same route as message box actions.
     */
    @Override
    public void loadUrlFromGamesListFooter(String aUrl)
    {
        handleActionURI(aUrl);
    }

    /**
     * Started from the activity with request code 2000, so the result is delivered to the activity
     * rather than to this fragment.
     */
    @Override
    public void onWeeklyLeaderboardClicked()
    {
        Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS,
                ScrambleAnalytics.ZtKingdom.SOCIAL_LEADERBOARD,
                ScrambleAnalytics.ZtPhylum.GAME_LIST,
                ScrambleAnalytics.ZtClass.CLICK);

        if (getActivity() != null)
        {
            Intent intent = new Intent(getActivity(), LeaderboardActivity.class);
            getActivity().startActivityForResult(intent, 2000);
        }
    }

    /**
     * Ignored while a game is loading. Otherwise it first closes the create panels in either
     * layout. Offline, it shows the no-network dialog. Online and with collapseHeader false, it
     * logs the choice and asks for confirmation in dialog 142, whose OK runs onCreateSmartMatch;
     * with collapseHeader true, closing the panels is all it does.
     */
    @Override
    public void onSmartMatchClicked(boolean collapseHeader, boolean smartMatchClicked)
    {
        if (!isLoadingGame())
        {
            if (ScrambleAppConfig.isUsingNewGamesList()) {
                mExpandableHeader.shrink();
                hideGameListOverlay();
            } else {
                mAdapter.shrinkCreateGameView();
            }

            if (!AndroidUtils.isNetworkAvailable(getContext()))
            {
                showNoNetworkErrorDialog();
            }
            else
            {
                if (!collapseHeader)
                {
                    if (smartMatchClicked)
                    {
                        Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.GAME_CREATION, null, ScrambleAnalytics.ZtClass.SELECT_CREATION_OPTION, ScrambleAnalytics.ZtFamily.RANDOM_MATCH);
                    }
                    else
                    {
                        Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.GAME_CREATION, ScrambleAnalytics.ZtPhylum.GAMESLIST_SMARTMATCH_BUTTON, ScrambleAnalytics.ZtClass.ACCEPT_BUTTON);
                    }

                    WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), 142);
                    builder.setTitle(getSafeString(R.string.game_create_smart_match_dialog_title));
                    builder.setMessage(getSafeString(R.string.game_create_smart_match_dialog_msg));
                    builder.setPositiveButton(getSafeString(R.string.general_ok));
                    builder.setNegativeButton(getSafeString(R.string.general_cancel));

                    showDialog(builder.create());
                }
            }
        }
    }

    @Override
    public void onRecentOpponentClicked()
    {
        if (getFragmentListener() != null)
        {
            Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.GAME_CREATION, null, ScrambleAnalytics.ZtClass.SELECT_CREATION_OPTION, ScrambleAnalytics.ZtFamily.FBFRIENDS_MATCH);
            getFragmentListener().showRecentOpponents(this);
            Services.getSoundManager().playSound(906);
        }
    }

    /**
     * Runs once the adapter can answer game queries and nothing is loading. An active solo game is
     * reopened; without one, a new solo game is created.
     */
    @Override
    public void onSoloModeClicked()
    {
        if (mAdapter.isReadyForGameQueries() && !isLoadingGame()) {
            Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.GAME_CREATION, null, ScrambleAnalytics.ZtClass.SELECT_CREATION_OPTION, ScrambleAnalytics.ZtFamily.SOLO_MODE);
            WFGame soloModeGame = mAdapter.findFirstActiveSoloModeGame();
            if (soloModeGame != null)
            {
                ManagerRegistry.getGameCenter().setCurrentGame(soloModeGame, createSetCurrentGameCallback(false, false, false));
            } else {
                startSoloModeGame();
            }
        }
    }

    @Override
    public void onUsernameClicked()
    {
        if (getFragmentListener() != null)
        {
            Services.getAnalytics().track(
                ScrambleAnalytics.ZtCounter.FLOWS, 
                ScrambleAnalytics.ZtKingdom.GAME_CREATION,
                null,
                ScrambleAnalytics.ZtClass.SELECT_CREATION_OPTION, 
                ScrambleAnalytics.ZtFamily.USER_NAME_MATCH
            );
            getFragmentListener().showUserSearch(this);
            
            Services.getSoundManager().playSound(907);
        }
    }

    /**
     * Opens the profile screen with the user's ids, names and image URL. The screen is tagged as a
     * Playing Now game creation source, with refresh_on_game_create set.
     */
    @Override
    public void showUserProfile(WFUser user)
    {
        if (user != null && isFragmentLive())
        {
            Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.GAME_CREATION, ScrambleAnalytics.ZtPhylum.PLAYING_NOW, ScrambleAnalytics.ZtClass.CLICKED);
            Intent intent = new Intent(getContext(), UserProfileActivity.class);
            intent.putExtra("user_id", user.getUserId());
            intent.putExtra("z_id", user.getMeldelixAccountId());
            intent.putExtra("fbid", user.getFacebookId());
            intent.putExtra("name", user.getName());
            intent.putExtra("first_name", user.getFirstName());
            intent.putExtra("last_name", user.getLastName());
            intent.putExtra("gwf_image_url", user.getGwfImageUrl());
            intent.putExtra("game_creation_type", WFGame.WFGameCreationType.PlayingNow.name());
            intent.putExtra("refresh_on_game_create", true);
            intent.putExtra("came_from", "playing_now");
            startActivity(intent);
        }
    }

    /**
     * Dialog 68, asking to start a game with the sender named in the link, or showing a fallback
     * text when the link had no name.
     */
    private void showGameStartNotifPromptDialog()
    {
        WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), 68);
        String messageText;
        if (null != mGameStartOpponentName)
        {
            messageText = getSafeString(R.string.game_start_message, mGameStartOpponentName);
        }
        else
        {
            messageText = getSafeString(R.string.game_start_fallback_message);
        }
        builder.setTitle(getSafeString(R.string.game_start_title));
        builder.setMessage(messageText);
        builder.setPositiveButton(getSafeString(R.string.game_start_start));
        builder.setNegativeButton(getSafeString(R.string.general_cancel));

        showDialog(builder.create());
    }

    /**
     * Dialog 50: OK applies handleDBReset, while the negative answer or a cancel closes the
     * fragment. Always returns true.
     */
    private boolean showDbResetDialog()
    {
    	WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), 50);
        builder.setTitle(getSafeString(R.string.error_message_database_reset_title));
        builder.setMessage(getSafeString(R.string.error_message_database_reset_message, ScrambleApplication.getInstance().getApplicationName()));
        builder.setPositiveButton(getSafeString(R.string.general_ok));
        builder.setCancelable(true, false);

        showDialog(builder.create());
        return true;
    }

    /**
     * Dialog 58: OK opens the forced upgrade through the host, while declining or cancelling
     * closes the fragment. Always returns true.
     */
    private boolean showClientUpgradeDialog()
    {
    	WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), 58);
        builder.setTitle(getSafeString(R.string.application_upgrade_title));
        builder.setMessage(getSafeString(R.string.application_upgrade_message));
        builder.setCancelable(true, false);
        builder.setPositiveButton(getSafeString(R.string.general_ok));

        showDialog(builder.create());
        return true;
    }

    private void showStore()
    {
        if (getFragmentListener() != null)
        {
            getFragmentListener().showStore(this);
        }
    }

    /**
     * Gets the game buckets for the offset clock from the game center and adds each banner only
     * once it has loaded. It is called from background row builds as well as from onRefresh.
     */
    protected GameListBuilder.GameListBuckets getGameListBuckets(boolean countTournamentGamesAsActive)
    {
        GameListBuilder.GameListBuckets gameListBuckets = ManagerRegistry.getGameCenter().getGameListBuckets(ManagerRegistry.getTokenManager().getCurrentTimeWithOffset(), countTournamentGamesAsActive);
        gameListBuckets.mGameAnnouncementAdView = (mIsGameAnnouncementLoaded)? getGameAnnouncementAd() : null;
        gameListBuckets.mInlineXPromoAdView = (mIsInlineXPromoLoaded) ? getInlineXpromoAd() : null;
        return gameListBuckets;
    }

    /**
     * Coalesces row rebuilds. The first request starts scheduleReloadData; requests made while a
     * build is pending only raise the counter.
     */
    final void reloadData(boolean useThread)
    {
        synchronized (this)
        {
            // If a reload data was scheduled while we are already waiting to reload, bail out early
            mReloadDataQueueCount++;
            if (mReloadDataQueueCount <= 1)
            {
                scheduleReloadData(useThread);
            }
        }
    }

    /**
     * Builds rows from the buckets on a pooled background thread and applies them on the UI
     * thread. The count read before the rows are applied is subtracted afterwards, and any
     * requests added in between leave a positive count and start another build.
     */
    final void scheduleReloadData(final boolean useThread)
    {
        new SafeAsyncTask<Void, Void, List<GameListBuilder.GameRowData>>()
        {
            @Override
        	protected List<GameListBuilder.GameRowData> doInBackground(Void ...params)
            {
            	// Not UI thread activity
            	GameListBuilder.GameListBuckets gameBuckets = getGameListBuckets(false);
                return GameListBuilder.buildList(getContext(), gameBuckets);
            }

            @Override
            protected void onPostExecute(List<GameListBuilder.GameRowData> rows)
            {
                // Example: two more requests during the build raise the count to 3; reading 3 here
                // and subtracting 3 leaves 0, so no rebuild follows. A request that lands after
                // this read leaves 1, which triggers one more build.
                final int currentCount = mReloadDataQueueCount;
                mAdapter.setGameRowData(rows, true);
                mAdapter.notifyDataSetChanged();

                synchronized (GameListFragment.this)
                {
                    mReloadDataQueueCount -= currentCount;
                    if (mReloadDataQueueCount > 0)
                    {
                        scheduleReloadData(useThread);
                    }
                }
            }
        }.executePooled();
    }

    /**
     * Starts a sync on the UI thread; the result arrives in onRefresh.
     */
    protected void doRefresh(final SyncServicePollType pollType)
    {
        if (ThreadUtils.isCallingOnUiThread())
        {
            startRefreshNow(pollType);
        }
        else
        {
            ThreadUtils.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    startRefreshNow(pollType);
                }
            });
        }
    }

    /**
     * No sync starts while a login step is open. After a sync request, Standard and Force polls
     * schedule a follow-up timed sync, unless the application reports a store referrer as
     * available.
     */
    final void startRefreshNow(SyncServicePollType pollType)
    {
        if (!mLoginInProgress)
        {
            WFSyncServiceManager.getInstance().doSync(getContext(), pollType);

            if (!ScrambleApplication.getInstance().isStoreReferrerAvailable())
            {
                if (pollType != SyncServicePollType.Optimized && !mLoginInProgress)
                {
                    scheduleRefreshTimer();
                }
            }
        }
    }

    /**
     * Keeps one pending timed sync at most. A short delay is used when the adapter's
     * MOVE_SEARCHING check returns 1, and a long delay otherwise.
     */
    private void scheduleRefreshTimer()
    {
        if (mRefreshTimer == null)
        {
            // Check to see if there is a game that is MM Searching and try to sync it sooner
            if (mAdapter.hasAtLeastOneOf(GameListBuilder.GameCellType.MOVE_SEARCHING) == 1)
            {
                // Immediate timed refresh, since we are matchmaking
                mRefreshTimer = WFSyncServiceManager.getInstance().doSyncAfterShortDelay(getContext());
            }
            else
            {
                // Regular timed refresh
                mRefreshTimer = WFSyncServiceManager.getInstance().doSyncAfterLongDelay(getContext());
            }
        }
    }

    private void cancelRefreshTimer()
    {
        if (mRefreshTimer != null)
        {
            mRefreshTimer.cancel();
            mRefreshTimer = null;
        }
    }

    private void showRefreshing()
    {
        showRefreshing(null);
    }

    /**
     * Shows progress dialog 49, replacing any open dialog, with the given text or the default
     * refreshing text. While it is up, canShowDialog blocks every other dialog, so callers hide it
     * before they show errors.
     */
    private void showRefreshing(String message)
    {
        final String text = TextUtils.isEmpty(message) ? getSafeString(R.string.game_list_refreshing) : message;
        showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(getContext(), 49, text), true);
        mHasShownRefreshing = true;
    }

    /**
     * Removes dialog 49 and lifts the block on other dialogs.
     */
    final void hideRefreshing()
    {
        removeDialog(49, true);
        mHasShownRefreshing = false;
    }

    /**
     * No current user counts as accepted. The terms branch of checkAndShowPopups therefore cannot
     * fire before a login, and the login branch after it handles that case.
     */
    protected boolean hasCurrentEULABeenAccepted()
    {
    	WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
    	return (currentUser == null) || currentUser.hasAcceptedCurrentEula();
    }

    /**
     * Records acceptance in the local database and sends it to the server in the background. It
     * then refetches users on a pooled thread behind the refreshing dialog and reruns the popup
     * chain when done.
     */
    protected void acceptEULA()
    {
        showRefreshing();

        // Update the database values to indicate that the EULA has been accepted
        ManagerRegistry.getUserCenter().updateCurrentUserLastSignedEulaDate();
        // and tell the server (users/accept_eula), which keeps it for the user's next data
        ManagerRegistry.getFriendsManager().acceptEula(getContext(), null, ThreadMode.BackgroundThread);

        new SafeAsyncTask<Void, Void, Void>()
            {
                @Override
                protected Void doInBackground(Void... params)
                {
                    ManagerRegistry.getUserCenter().fetchGWFUsers(true, false);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result)
                {
                    if (isFragmentLive())
                    {
                        hideRefreshing();
                        checkAndShowPopups(true, true);
                    }
                }
            }.executePooled();
    }

    /**
     * True until the user preferences record that a first sync has completed.
     */
    private static boolean isFirstTimeSync()
    {
        return !ManagerRegistry.getUserCenter().getUserPreferences().isFirstTimeSyncCompleted();
    }

    /**
     * Always marks the first sync complete; the argument only decides whether the first-use
     * experience is also marked complete.
     */
    private static void setFirstTimeSyncComplete(boolean firstTimeUXCompleted)
    {
        WFUserPreferences preferences =  ManagerRegistry.getUserCenter().getUserPreferences();
        preferences.setFirstTimeSyncCompleted(true);
        if (firstTimeUXCompleted)
        {
            preferences.setFirstTimeUserExperienceCompleted(true);
        }
    }

    /**
     * Runs the launch checks in priority order and acts on the first that applies: database reset,
     * forced upgrade, server message box, terms, missing login, then a deferred deep link. When
     * none applies, rows may be rebuilt, the sync may be upgraded, and at most one popup from a
     * second chain may show. Finally a sync starts if refresh is true, unless the login flow
     * resumed. Does nothing while detached or during login.
     */
    final void checkAndShowPopups(boolean refresh, boolean reloadData)
    {
        if (!isFragmentLive() || getActivity() == null || mLoginInProgress)
        {
            return;
        }

        // To ensure that OOS or any error condition does not keep the loading dialog rolling in the foreground
        // we force clear current loading status whenever we are coming back to this view
        if (refresh)
        {
            clearLoadingGame();
        }

        // Optimized fetch by default
        SyncServicePollType refreshType = SyncServicePollType.Optimized;

        // Check to see if we should do a reset of the database
        if (ManagerRegistry.getUtilityCenter().isDBResetRequested())
        {
            showDbResetDialog();
        }

        // Check to see if we have a forced upgrade
        else if (ManagerRegistry.getUtilityCenter().isClientUpgradeRequired())
        {
            showClientUpgradeDialog();
        }

        else if (ManagerRegistry.getUtilityCenter().shouldShowDynamicMessageBox())
        {
           showDynamicMessageBoxDialog();
        }

        // Make sure that the user has accepted the EULA
        else if (!hasCurrentEULABeenAccepted())
        {
            showTermsOfServiceDialog();
        }

        // Not logged in, resume the login flow
        else if (!ManagerRegistry.getUserCenter().hasCurrentUser())
        {
            resumeLoginFlow();
            // The login has to finish before any sync, so this pass starts none.
            refreshType = null;
        }

        else if (handleDeferredDeepLinkAction())
        {
            // Do nothing as the deferred deep link was handled
        }

        // Already logged in, if needed, refresh and show some popups
        else
        {
            if (reloadData)
            {
                reloadData(false);
            }

            if (refresh)
            {
                // Example: with the session flag clear and the sync manager reporting that
                // REFRESH_THRESHOLD has elapsed, this pass uses a Standard sync and clears the
                // flag; otherwise the sync stays Optimized.
                boolean forceRefresh = Services.getSessionManager().getFlag("ForceGameListSync", false)
                        || WFSyncServiceManager.getInstance().hasTimeElapsedSinceLastSync(REFRESH_THRESHOLD);
                if (forceRefresh)
                {
                    Services.getSessionManager().setFlag("ForceGameListSync", false);
                    refreshType = SyncServicePollType.Standard;
                }
            }

            // The second chain is skipped while the prestitial ad is on screen. The startup
            // tutorial and the marketing popup also wait until isEOSLoaded is set.
            if (!mIsPrestitialShowing)
            {
                if (showFTUEIfNecessary(getView()))
                {
                	// Everything handled in this method
                }
                else if (showNoMovesPopupIfNecessary())
                {
                	// Everything handled in this method
                }
                else if (isEOSLoaded &&
                        ManagerRegistry.getTutorialPopupManager().showUnseenStartUpTutorialIfNeeded(this, ManagerRegistry.getUserCenter().getUserPreferences().getLoginCompleteTimeMillis()))
                {

                }
                else if (ScrambleAppConfig.isEscalatingStarterPackEnabled() && ManagerRegistry.getStarterPackManager().checkAndShowStarterPack(getActivity(), null, false))
                {
                }
                else if (isEOSLoaded && showMarketingPopupIfNecessary())
                {
                }
            }
        }
        if (refresh && refreshType != null)
        {
            // Make sure all data is refreshed
            doRefresh(refreshType);
        }
    }

    /**
     * Result from the terms screen opened by the View button of dialog 57; only RESULT_OK accepts.
     */
    public void onTermsOfServiceResult(int result)
    {
        if (result == Activity.RESULT_OK)
        {
            acceptEULA();
        }
    }

    /**
     * To finish the fragment.
     */
    public void finishFragment()
    {
        if (getFragmentListener() != null)
        {
            getFragmentListener().onClose(this);
        }
    }

    /**
     * Every generic error dialog uses id 64, which has no case in the answer handlers, so closing
     * one reruns the popup chain on the current page.
     */
    @Override
    public void showErrorMessage(String title, String message)
    {
        showDialog(WFNewAlertDialogFragment.createGeneralOkayDialog(getContext(), 64, title, message));
    }

    /**
     * Processes a launch or new intent and returns true when it navigated somewhere. bundle is
     * null on a fresh start, and only then is the URI passed to Adjust and an active tournament
     * opened directly, which skips all link handling. Otherwise a game_id query parameter clears
     * that game's notification. Unless the intent was relaunched from the recents list, the URI
     * then goes to handleDeepLinkAction.
     */
    protected boolean handleIntent(Intent intent, boolean isNewIdent, Bundle bundle)
    {
        final Uri uri = intent.getData();
        boolean isWordStreakLink = MainActivity.isWordStreakLink(uri);

        // Adjust deeplink tracking (only for the first launch)
        if ((null == bundle) && (null != uri))
        {
            Adjust.appWillOpenUrl(uri);
        }

        long tournamentId = ManagerRegistry.getTournamentCenter().getCurrentTournamentId();
        if ((tournamentId >= 0) && (bundle == null))
        {
            // Launch straight to the tournament
            TournamentBracketActivity.start(getActivity(), tournamentId);
            return true;
        }
        else
        {
            if (null != uri && !isWordStreakLink)
            {
                // Check for the game id
                String gameID = uri.getQueryParameter("game_id");
                if ((null != gameID))
                {
                    try
                    {
                        // The game's notification (posted under the id cast to int) is cleared.
                        // Ids that are not numeric throw, and the catch below ignores them.
                        int gameid = (int) Long.parseLong(gameID);
                        Services.getNetworkManager().cancelNotification(getContext(), gameid);
                    }
                    catch (Exception ex)
                    {
                        // Do nothing, can ignore
                    }
                }
            }

            int flags = intent.getFlags();
            // Intents replayed from the recents list carry FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, so
            // their links are not run a second time.
            boolean launchedFromHistory = (flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
            if (!launchedFromHistory)
            {
                return handleDeepLinkAction(uri, isNewIdent);
            }
        }
        return false;
    }

    /**
     * Runs the link saved in DeepLinkActionManager.sDeepLinkUri as a user action. Returns true
     * whenever a link was saved, whether or not it was handled, which ends the first chain in
     * checkAndShowPopups.
     */
    protected boolean handleDeferredDeepLinkAction()
    {
        boolean isActionDeferred = false;
        if (DeepLinkActionManager.sDeepLinkUri != null)
        {
            isActionDeferred = true;
            handleDeepLinkAction(DeepLinkActionManager.sDeepLinkUri, true);
        }
        return  isActionDeferred;
    }

    /**
     * Runs a link only while the application reports it is running. Word streak links and other
     * launch links go to their own DeepLinkActionManager handlers, whose result is returned; a
     * null uri returns false.
     */
    protected boolean handleDeepLinkAction(Uri uri, boolean isFromUser)
    {
        boolean didHandleLinkAction = false;

        if (uri != null)
        {
            if (ScrambleApplication.getInstance().isRunning())
            {
                if (MainActivity.isWordStreakLink(uri))
                {
                    didHandleLinkAction = DeepLinkActionManager.handleWordStreakLinkAction(uri, isFromUser, this);
                }
                else
                {
                    didHandleLinkAction = DeepLinkActionManager.handleLaunchAction(uri, isFromUser, this);
                }
            }
        }
        return didHandleLinkAction;
    }

    /**
     * userId must be a decimal number, since Long.parseLong throws otherwise.
     */
    public void showDeepLinkUserProfile(String userId)
    {
        // userProfile is an intent so all other params can be null
        super.showUserProfile(new WFUser(Long.parseLong(userId), null));
    }

    /**
     * In this class, waitToSetCurrentGame is true only when an existing match-of-the-day game is
     * reopened, and rotateAvatar only after one is created.
     */
    public SetCurrentGameCallback createSetCurrentGameCallback(boolean shouldRefresh, boolean rotateAvatar, boolean waitToSetCurrentGame)
    {
        return new SetCurrentGameCallback(this, shouldRefresh, rotateAvatar, waitToSetCurrentGame);
    }

    @Override
	protected ScrambleAnalytics.ZtKingdom getTrackKingdom()
    {
        return ScrambleAnalytics.ZtKingdom.GAME_LIST;
    }

    /**
     * Reads a game-create link and does nothing without sender_id. The name, create type and
     * tracking key are optional, and they are stored for the dialog 68 answer.
     */
    public void handleGameCreateUri(Uri uri)
    {
        mGameStartOpponentId = uri.getQueryParameter("sender_id");
        if (null != mGameStartOpponentId)
        {
            mGameStartOpponentName = uri.getQueryParameter("sender_name");
            mGameCreateType = uri.getQueryParameter("game_create_type");
            mGameCreatezTrackKey = uri.getQueryParameter("game_create_ztrack_key");
            showGameStartNotifPromptDialog();
        }
    }

    /**
     * Runs only outside the login flow. A full reset flag logs the user out. A games-only reset
     * blocks input inside the login flow while the utility center rebuilds the game data; then, on
     * success or failure alike, it leaves the flow and forces a sync.
     */
    protected void handleDBReset()
    {
        if (!mLoginInProgress)
        {
            if (Services.getSessionManager().getFlag("DbReset", false))
            {
                // Force user to logout as hard reset of data was forced by server
                handleLogout();
            }
            else if (Services.getSessionManager().getFlag("GameDbReset", false))
            {
                // Games have been reset, force refresh the games from server
                enterLoginFlow();
                showRefreshing();

                ManagerRegistry.getUtilityCenter().doGameDBReset(new WFCallback<Void>()
                {
                    @Override
                    public void onError(WFAppModelErrorCode error, String errorMessage)
                    {
                        onComplete(null);
                    }

                    @Override
                    public void onComplete(Void result)
                    {
                        if (isFragmentLive())
                        {
                            hideRefreshing();
                            exitLoginFlow(LoginState.MELDELIX_SSO);
                            doRefresh(SyncServicePollType.Force);
                        }
                    }
                });
            }
        }
    }

    /**
     * Starts the login flow at the given step unless a step is already running.
     */
    public void handleLogin(LoginState state)
    {
        if (!mLoginInProgress)
        {
            // Switch to login flow
            mLoginFlowState = state;
            resumeLoginFlow();
        }
    }

    /**
     * Blocks taps and syncs with the login guard, returns to the list and stops the timer before
     * logging out. A failure shows message -3; success leaves the login flow for the login choice.
     */
    public void handleLogout()
    {
        if (!mLoginInProgress)
        {
            // Switch to login flow
            enterLoginFlow();
            showRefreshing();

            // Return to games list
            getFragmentListener().showGameListFragment();
            cancelRefreshTimer();

            ScrambleApplication.pauseApp(true);
            ManagerRegistry.getUserCenter().logout(new WFCallback<Void>()
            {
                @Override
                public void onComplete(Void result)
                {
                    new LogoutCompleteCallback(GameListFragment.this).onComplete(result);
                }

                @Override
                public void onError(WFAppModelErrorCode error, String errorMessage)
                {
                    // Only handle the failure instances
                    if (isFragmentLive())
                    {
                        hideRefreshing();
                        showLoginError(-3);
                    }
                }
            });
        }
    }

    /**
     * Logs a push-blast follow-through when the arguments carry FROM_PN_BLAST, whose value is the
     * tracking key.
     */
    protected void logPNBlastZTrack(Bundle args)
    {
        String notifKey = null;
        if (args != null && (notifKey = args.getString("FROM_PN_BLAST")) != null)
        {
            Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.NOTIFICATION, notifKey, ScrambleAnalytics.ZtPhylum.FOLLOWED_THROUGH, null, null, null, 0, null);
        }
    }

    /**
     * Starts a game against the user id from the link and returns whether it started. An empty,
     * non-numeric or negative id returns false without showing a dialog; for example, "12345"
     * starts a game, while "-5" and "abc" do not. The tracking string is set on the shared
     * ServerType creation type on every call, defaulting to Server.
     */
    public boolean createGameNotif(String opponentUserId, String zTrackString)
    {
        long userId = -1;
        boolean didStart = false;
        if (!TextUtils.isEmpty(opponentUserId))
        {
            try 
            {
                userId = Long.parseLong(opponentUserId);
            }
            catch (NumberFormatException ex)
            {
                userId = -1;
            }

            if (userId >= 0)
            {
                String creatingText = getSafeString(R.string.game_creating);
                showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(getContext(), 53, creatingText));
                // Set up to create a user
                if (null != zTrackString)
                {
                    WFGame.WFGameCreationType.ServerType.setZTrackString(zTrackString);
                }
                else
                {
                    WFGame.WFGameCreationType.ServerType.setZTrackString("Server");
                }
                ManagerRegistry.getGameCenter().createGameAgainstUser(userId, new GameCreateNotifCallback(this),WFGame.WFGameCreationType.ServerType);
                didStart = true;
            }
            else
            {
                didStart = false;
            }
        }
        else
        {
            didStart = false;
        }

        return didStart;
    }

    /**
     * The nudge mark on the row is undone when offline or when the server refuses the nudge (a
     * rate limit notice, for example, whose message is shown).
     */
    @Override
    public void onNudgeClicked(final WFGame game)
    {
        // The tap is logged before the checks, so ignored taps are counted too.
        Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.MOVES_LIST, ScrambleAnalytics.ZtPhylum.NUDGE, ScrambleAnalytics.ZtClass.CLICKED);
        
        if (isFragmentLive() && game != null)
        {
            if (!AndroidUtils.isNetworkAvailable(getContext()))
            {
                showNoNetworkErrorDialog();
        
                mAdapter.markGameAsNudged(game.getGameId(), false); // undo the nudge mark
                reloadData(false);
            }
            else
            {
                ManagerRegistry.getGameCenter().nudgeGame(game, new WFCallback<Void>()
                {
                    @Override
                    public void onComplete(Void result)
                    {
                        if (isFragmentLive())
                        {
                            reloadData(false);
                        }
                    }

                    @Override
                    public void onError(WFAppModelErrorCode error, String publicMessage)
                    {
                        if (!isFragmentLive())
                        {
                            return;
                        }

                        // The server's message, such as a rate limit notice
                        showErrorMessage(getSafeString(R.string.nudge_error_dialog_title),
                                         publicMessage);
                        mAdapter.markGameAsNudged(game.getGameId(), false); // undo the nudge mark
                        reloadData(false);
                    }
                });
            }
        }
    }

    public void onGameClicked(WFGame game)
    {
        Services.getSoundManager().playSound(919);
        setCurrentGame(game);
    }

    @Override
    public void onRematchClicked(WFGame game)
    {
        rematch(game);
    }

    /**
     * Logs the tap. Unless a game is already being created or the opponent id is -1, it sets
     * mCreatingGame. It then reopens the match-of-the-day game when that game is against this
     * opponent, or else creates one behind progress dialog 17.
     */
    public void onMatchOfTheDayClicked(long opponentId)
    {
        MatchOfTheDayManager manager = ManagerRegistry.getMatchOfTheDayManager();
        Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, manager.getZtKingdom(manager.isRematchOfTheDayToday()), ScrambleAnalytics.ZtPhylum.CLICK_GAMESLIST, null, null, Long.toString(opponentId),
                                      0, ScrambleApplication.getInstance().getVersionName());

        if (!mCreatingGame && opponentId != -1)
        {
            mCreatingGame = true;
            Services.getSoundManager().playSound(1018);
            long gameId = manager.getGameId();
            if ((gameId != -1) && (ManagerRegistry.getGameCenter().getGame(gameId).getOpponentId() == opponentId))
            {
                ManagerRegistry.getGameCenter().setCurrentGame(gameId, createSetCurrentGameCallback(false, false, true));
            }
            else
            {
                showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(getContext(),
                                                                                17,
                                                                                getSafeString(R.string.game_creating)));
                ManagerRegistry.getGameCenter().createGameAgainstUser(opponentId, new WFCallback<WFGame>()
                {
                    @Override
                    public void onComplete(WFGame game)
                    {
                        onMotdGameCreated(WFAppModelErrorCode.None, game.getGameId());
                    }

                    @Override
                    public void onError(WFAppModelErrorCode error, String errorMessage)
                    {
                        onMotdGameCreated(error, -1);
                    }
                }, ManagerRegistry.getMatchOfTheDayManager().getWFGameCreationType());
            }
        }
    }

    protected void onLapserMotdClicked(WFUser opponent)
    {
        if (opponent != null)
        {
            Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, "lapser_motd", ScrambleAnalytics.ZtPhylum.CLICK_GAMESLIST, null, null, Long.toString(opponent.getUserId()),
                                          0, ScrambleApplication.getInstance().getVersionName());
            if (!mCreatingGame && opponent.getUserId() != -1)
            {
                mCreatingGame = true;
                Services.getSoundManager().playSound(1018);
                showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(getContext(), 17, getSafeString(R.string.game_creating)));
                ManagerRegistry.getGameCenter().createGameAgainstUser(opponent.getUserId(), new WFCallback<WFGame>()
                {
                    @Override
                    public void onComplete(WFGame game)
                    {
                        onMotdGameCreated(WFAppModelErrorCode.None, game.getGameId());
                    }

                    @Override
                    public void onError(WFAppModelErrorCode error, String errorMessage)
                    {
                        onMotdGameCreated(error, -1);
                    }
                }, WFGame.WFGameCreationType.LapserMotd);
            }
        }
    }

    // Shared handling for the two match-of-the-day creation callbacks above
    private void onMotdGameCreated(WFAppModelErrorCode error, long gameId)
    {
        // The dialog and mCreatingGame are reset before the liveness check, so a result that
        // arrives after the fragment left does not keep later taps blocked. Only a positive game
        // id is opened.
        removeDialog(17, true);
        mCreatingGame = false;

        if (!isFragmentLive())
        {
            return;
        }

        if (!WFAppModelErrorCode.None.equals(error))
        {
            showGameCreationFailed();
        }
        else if (gameId > 0)
        {
            ManagerRegistry.getGameCenter().setCurrentGame(gameId, createSetCurrentGameCallback(false, true, false));
        }
    }

    @Override
    protected void setCurrentGame(WFGame game)
    {
        ManagerRegistry.getGameCenter().setCurrentGame(game, createSetCurrentGameCallback(false, false, false));
    }

    public void onFeatureButtonCheckedStateChanged(boolean value)
    {
        Services.getSoundManager().playSound(900);
    }

    /**
     * The popup chain reruns only when the page becomes current, not on repeated calls with the
     * same value. Leaving the page always collapses the create panels.
     */
    public void setCurrentFragment(boolean isCurrentFragment)
    {
        if (mIsCurrentFragment != isCurrentFragment)
        {
            mIsCurrentFragment = isCurrentFragment;
            if (mIsCurrentFragment)
            {
                checkAndShowPopups(true, true);
            }
        }

        if (!isCurrentFragment ) {
            if (ScrambleAppConfig.isUsingNewGamesList()) {
                mExpandableHeader.shrink();
                hideGameListOverlay();
            } else {
                mAdapter.shrinkCreateGameView();
            }
        }
    }

    /**
     * Ends the login flow at the step the next login should start from, and clears the first-sync
     * flag so the next onRefresh treats the sync as a first sync. It also records the login time
     * that the startup tutorial check reads, then forces a sync.
     */
    final void onLoginComplete()
    {
        LoginState state = ManagerRegistry.getNotificationManager().getUserPreferences().mustPromptUserOnNextLogin()
                ? LoginState.PROMPT_LOGIN
                : LoginState.MELDELIX_SSO;

        exitLoginFlow(state);

        WFUserPreferences prefs = ManagerRegistry.getUserCenter().getUserPreferences();
        prefs.setFirstTimeSyncCompleted(false);
        prefs.setLoginCompleteTimeMillis(System.currentTimeMillis());
        LeanplumManager.getInstance().trackAuthComplete();
        doRefresh(SyncServicePollType.Force);
    }

    /**
     * Flips the overlay between VISIBLE and GONE; an INVISIBLE overlay is left as it is.
     */
    final void toggleGameListOverlay()
    {
        if (mGameListOverlay != null)
        {
            if (mGameListOverlay.getVisibility() == View.VISIBLE)
            {
                mGameListOverlay.setVisibility(View.GONE);
            } else if (mGameListOverlay.getVisibility() == View.GONE) {
                mGameListOverlay.setVisibility(View.VISIBLE);
            }
        }
    }

    final void hideGameListOverlay()
    {
        if(mGameListOverlay != null &&
           mGameListOverlay.getVisibility() == View.VISIBLE)
        {
            mGameListOverlay.setVisibility(View.GONE);
        }
    }

    final void setLoadingGame(long gameId)
    {
        final long oldId = mAdapter.setLoadingGameId(gameId);
        showLoadingSpinner(oldId, true);
    }

    final void clearLoadingGame()
    {
        final long oldId = mAdapter.clearLoadingGameId();
        showLoadingSpinner(oldId, false);
    }

    /**
     * Updates the spinner directly on the visible row for the game instead of rebuilding the rows.
     * ListView children are indexed from the first visible row, so with rows 4 to 9 on screen row
     * 6 is child 2; rows off screen are skipped.
     */
    private void showLoadingSpinner(long loadingGame, boolean show)
    {
        final int firstVisible = mListView.getFirstVisiblePosition();
        final int lastVisible = mListView.getLastVisiblePosition();
        final int index = mAdapter.findRowIndexForGame(loadingGame);
        if (index >= firstVisible && index <= lastVisible)
        {
            View cellView = mListView.getChildAt(index - firstVisible);
            if (cellView != null && (cellView.getTag() instanceof GamePanelViewHolder))
            {
                GamePanelViewHolder panelHolder = (GamePanelViewHolder)cellView.getTag();
                mAdapter.setActivityIndicatorVisible(panelHolder.tileViewHolder, show);
            }
        }
    }

    final boolean isLoadingGame()
    {
        return mAdapter.isLoadingGame();
    }

    final void clearGameStartValues()
    {
        mGameStartOpponentId = null;
        mGameStartOpponentName = null;
    }

    /**
     * EventBus delivers these events on the main thread, and each one rebuilds the rows.
     */
    public void onEventMainThread(PlayingNowRefreshedEvent event)
    {
        reloadData(false);
    }

    public void onEventMainThread(DailyChallengesUpdatedEvent event)
    {
        // retry the daily challenge click now that challenges are loaded
        onDailyChallengeClicked();
    }

    public void onEventMainThread(FastPlayEventDataUpdatedEvent event)
    {
        reloadData(false);
    }

    /**
     * Handles a new intent for the running screen. Push blasts are logged unless the activity was
     * restored, and the intent is processed with no saved state, so the tournament and Adjust
     * checks in handleIntent apply.
     */
    public void handleOnNewIntent(Intent intent, boolean isActivityRestored)
    {
        if (intent != null)
        {
            if (!isActivityRestored)
            {
                Bundle args = GameListActivity.convertIntentExtrasToArguments(intent);
                logPNBlastZTrack(args);
            }
            handleIntent(intent, true, null);
        }
    }

    @Override
    public void onLaunchIntent(Intent intent)
    {
        if (getActivity() != null)
        {
            getActivity().startActivity(intent);
        }
    }

    /**
     * Every dialog request from this fragment passes through here. While the refreshing dialog is
     * up the request is dropped, not queued.
     */
    @Override
    public void showDialog(DialogIdDialogFragment dialog, boolean replaceExisting)
    {
        if (canShowDialog())
        {
            super.showDialog(dialog, replaceExisting);
        }
    }

    protected boolean canShowDialog()
    {
        return !mHasShownRefreshing;
    }

    /**
     * Opens round results, flagged as launched from the list, with Next as the button label.
     */
    private void showRoundResults(final int roundId, final boolean showChat)
    {
        Intent intent = new Intent(getActivity(), RoundResultsActivity.class);
        intent.putExtra(RoundResultsActivity.IntentKey.LaunchedFromGameList.name(), Boolean.TRUE);
        intent.putExtra(RoundResultsActivity.IntentKey.Round.name(), roundId);
        intent.putExtra("showchat", showChat);
        intent.putExtra(RoundResultsActivity.IntentKey.ButtonText.name(), getSafeString(R.string.btn_next));
        startActivity(intent);
    }

    private void showGameScore(final GameManager aGameManager, final WFGame aGame, final boolean aShouldChat)
    {
        Intent intent = new Intent(getActivity(), GameScoreActivity.class)
                        .putExtra("showchat", aShouldChat);
        startActivity(intent);
    }

    private void showGameStartActivity(final GameManager aGameManager, final WFGame aGame, final boolean aShouldChat, final boolean aIsMotd)
    {
        Intent intent = new Intent(getActivity(), GameStartActivity.class);
        intent.putExtra("showchat", aShouldChat);
        intent.putExtra("ARGS_IS_MOTD", aIsMotd);
        startActivity(intent);
    }

    private void showGameEndActivity(final GameManager aGameManager, final WFGame aGame, final boolean aShouldChat)
    {
        Intent intent = new Intent(getActivity(), GameEndActivity.class);
        intent.putExtra("showchat", aShouldChat);
        startActivity(intent);
    }

    /**
     * Tournament tab tips, shown only after a week since install. When the list tip was already
     * seen but the tables tip was not, the host activity is asked to swipe to the tab, the list
     * flag is cleared and the tables flag set. When the list tip was never seen, its overlay is
     * shown and the tables tip is marked seen. Returns true when either branch ran.
     */
    private boolean showFTUEIfNecessary(View parentView)
    {
        boolean wasShown = false;

        final long oneWeek = 1000L * 60 * 60 * 24 * 7;
        ScrambleUserPreferences prefs = ManagerRegistry.getNotificationManager().getUserPreferences();
        if (prefs.getFTUETournamentTabInGamesListShown() && !prefs.getFTUETournamentTabInTablesShown())
        {
            // We need to swipe to FTUE tab and notify user of tab change
            long timeSinceInstall = prefs.getTimeSinceInstall();
            if (timeSinceInstall > oneWeek)
            {
                wasShown = true;

                FragmentActivity activity = getActivity();
                if (activity instanceof GameListActivity)
                {
                    ((GameListActivity)activity).setFtuePagerSwipeNotify(true);
                }

                prefs.setFTUETournamentTabInGamesListShown(false);
                prefs.setFTUETournamentTabInTablesShown(true);
            }
        }
        else if (!prefs.getFTUETournamentTabInGamesListShown() && prefs.getTimeSinceInstall() > oneWeek)
        {
            showFTUETournaments(parentView);
            prefs.setFTUETournamentTabInTablesShown(true);
            wasShown = true;
        }
        return wasShown;
    }

    /**
     * Shows the tip overlay inside the given view with its two HTML texts; the view must contain
     * tournament_ftue_tab_icon_view.
     */
    private void showFTUETournaments(View parentView)
    {
        if (isAdded() && getActivity() != null)
        {
            mFTUETournamentTabView = (ViewGroup)parentView.findViewById(R.id.tournament_ftue_tab_icon_view);
            mFTUETournamentTabView.setVisibility(View.VISIBLE);
            ((TextView)mFTUETournamentTabView.findViewById(R.id.ftue_text_one)).setText(Html.fromHtml(getString(R.string.tournament_table_ftue_tab_icon_first)));
            ((TextView)mFTUETournamentTabView.findViewById(R.id.ftue_text_two)).setText(Html.fromHtml(getString(R.string.tournament_table_ftue_tab_icon_second)));
            ztrackTournamentFTUE(ScrambleAnalytics.ZtPhylum.FTUE_ENTER_TOURNAMENTS_HOME, ScrambleAnalytics.ZtClass.VIEW);
        }
    }

    /**
     * Hides the tip overlay if it is showing, drops the reference, marks the list tip as seen and
     * logs the dismissal. Returns whether it did so.
     */
    public boolean dismissFTUEGameList()
    {
        boolean wasDismissed = false;
        ScrambleUserPreferences prefs = ManagerRegistry.getNotificationManager().getUserPreferences();
        if (mFTUETournamentTabView != null && mFTUETournamentTabView.getVisibility() == View.VISIBLE)
        {
            // Hide view, ensuring there are not memory leaks
            mFTUETournamentTabView.setVisibility(View.GONE);
            mFTUETournamentTabView = null;

            prefs.setFTUETournamentTabInGamesListShown(true);
            ztrackTournamentFTUE(ScrambleAnalytics.ZtPhylum.FTUE_ENTER_TOURNAMENTS_HOME, ScrambleAnalytics.ZtClass.CLICK);
            wasDismissed = true;
        }

        return wasDismissed;
    }

    private void ztrackTournamentFTUE(ScrambleAnalytics.ZtPhylum phylum, ScrambleAnalytics.ZtClass ztClass)
    {
        Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.TOURNAMENTS, phylum,
                                      ztClass, null, ScrambleAnalytics.ZtGenus.UPGRADED_USER);
    }

    @Override
    protected void refreshUI()
    {
        reloadData(false);
    }

    @Override
    public boolean shouldShowSessionM()
    {
        return true;
    }

    @Override
    public void onSessionMClicked()
    {
        mSessionMOpened = true;
        SessionM.getInstance().presentActivity(SessionM.ActivityType.PORTAL);
        Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.SESSION_M, ScrambleAnalytics.ZtPhylum.ENTRANCE, ScrambleAnalytics.ZtClass.GAME_LIST, null, null, 0, "english_null");
    }

    @Override
    public void onStoreClicked()
    {
        showStore();
    }

    /**
     * Without a token badge, the tap opens the store. With one, a refresh without error details
     * starts and a dialog explains the badge, checked in this order: a paused online game, unsent
     * tokens for online games, unsent tokens for offline games, and a healthy online state, which
     * gets the default ghosted text with the OTHER family. Anything else is treated as offline.
     */
    @SuppressLint("NewApi")
    @Override
    public void onTokenClicked(boolean isBadgeClicked)
    {
        if (!ManagerRegistry.getTokenManager().shouldShowTokenBadge())
        {
            showStore();
        }
        else
        {
            onPullToRefresh(false);
            int messageResId = R.string.token_badge_ghosted;
            ScrambleAnalytics.ZtFamily family;
            if (mAdapter.hasPausedOnlineGame())
            {
                messageResId = R.string.token_badge_paused;
                family = ScrambleAnalytics.ZtFamily.PAUSED;
            }
            else if (ManagerRegistry.getTokenManager().getUnsentTokensForOnlineGames() > 0)
            {
                messageResId = R.string.token_badge_ghosted;
                family = ScrambleAnalytics.ZtFamily.GHOSTED;
            }
            else if (ManagerRegistry.getTokenManager().getUnsentTokensForOfflineGames() > 0)
            {
                messageResId = R.string.token_badge_ghosted;
                family = ScrambleAnalytics.ZtFamily.GHOSTED;
            }
            else if (!ManagerRegistry.getTokenManager().didLastRefreshAttemptFail() && AndroidUtils.isNetworkAvailable(ScrambleApplication.getInstance()))
            {
                family = ScrambleAnalytics.ZtFamily.OTHER;
            }
            else
            {
                messageResId = R.string.token_badge_offline;
                family = ScrambleAnalytics.ZtFamily.OFFLINE;
            }

            ManagerRegistry.getTokenManager().zTrackCoinBadge(ScrambleAnalytics.ZtPhylum.VIEW, family);

            WFNewAlertDialogFragment.Builder builder = new WFNewAlertDialogFragment.Builder(getContext(), 0);
            builder.setTitle(messageResId);
            builder.setHeaderIconDrawableResourceId(R.drawable.dialog_error);
            builder.setPositiveButton(R.string.ok);


            showDialog(builder.create());
        }
    }

    /**
     * Only the tick changes the list; these energy updates need no work here.
     */
    @Override
    public void onEnergyUpdated()
    {
    }

    @Override
    public void onMegaFreezeUpdated()
    {
    }

    @Override
    public void onMegaInspireUpdated()
    {
    }

    @Override
    public void onTicketUpdated()
    {
    }

    /**
     * Updates the countdown text in place on the visible daily challenge and solo mode rows on
     * each tick, without rebuilding the list.
     */
    @Override
    public void onEnergyTick() {
        final int firstVisible = mListView.getFirstVisiblePosition();
        final int lastVisible = mListView.getLastVisiblePosition();
        final int dailyChallengeRow = mAdapter.getDailyChallengeRowIndex();

        if(dailyChallengeRow >= firstVisible && dailyChallengeRow <= lastVisible)
        {
            View cellView = mListView.getChildAt(dailyChallengeRow - firstVisible);
            GameListBuilder.GameRowDataGame rowData = (GameListBuilder.GameRowDataGame) mAdapter.getItem(dailyChallengeRow);
            mAdapter.safeUpdateDailyChallengeTime(cellView, rowData);
        }

        int soloModeRow = mAdapter.getSoloModeGameRowIndex();
        if (soloModeRow >= firstVisible && soloModeRow <= lastVisible) {
            GamePanelViewHolder holder = (GamePanelViewHolder) mListView.getChildAt(soloModeRow - firstVisible).getTag();
            GameListBuilder.GameRowDataGame rowData = (GameListBuilder.GameRowDataGame) mAdapter.getItem(soloModeRow);
            holder.detail.setText(ManagerRegistry.getSoloModeHelper().getWaitingStatusText(rowData.mGame));
        }
    }

    /**
     * Appends a full-size clickable view to game_list_content that swallows taps during login;
     * skipped when there is no view or the fragment is not live.
     */
    private void addClickConsumer()
    {
        if (getView() != null && isFragmentLive())
        {
            LinearLayout linearLayout = (LinearLayout)getView().findViewById(R.id.game_list_content);
            View clickConsumer = new View(getContext());
            clickConsumer.setId(R.id.click_consumer);
            clickConsumer.setClickable(true);
            linearLayout.addView(clickConsumer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Removes that view by its id when it is present.
     */
    private void removeClickConsumer()
    {
        if (getView() != null && isFragmentLive())
        {
            LinearLayout linearLayout = (LinearLayout)getView().findViewById(R.id.game_list_content);
            View clickConsumer = linearLayout.findViewById(R.id.click_consumer);
            if (clickConsumer != null)
            {
                linearLayout.removeView(clickConsumer);
            }
        }
    }

    /**
     * Scrolls to the top and toggles the create panel.
     */
    public void onLeaderboardShowCreateDropDown()
    {
        if (mAdapter != null && mListView != null)
        {
            mListView.smoothScrollToPosition(0);
            mAdapter.toggleCreateGameView();
        }
    }

    /**
     * Shows progress dialog 37, replacing any open dialog, and requests a game against a random
     * opponent; GameCreateRandomOpponentCallback handles the result.
     */
    public void onCreateSmartMatch()
    {
        showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(getContext(), 37,
                getSafeString(R.string.game_creating)), true);
        ManagerRegistry.getGameCenter().createGameAgainstRandomOpponent(new GameCreateRandomOpponentCallback(this));
        Services.getSoundManager().playSound(904);
    }

    @Override
    public void onOptionsClicked()
    {
        if (isFragmentLive())
        {
            startActivity(new Intent(getActivity(), OptionsActivity.class));
        }
    }

    /**
     * Opens chat for the game with the opponent's display name in a new task; ignored for a null
     * game or a detached fragment.
     */
    @Override
    public void onChatClicked(WFGame aGame, String aName)
    {
        if (aGame == null || !isFragmentLive())
        {
            return;
        }

        Services.getSoundManager().playSound(900);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("launched_chat_with_opponent_name", aName);
        intent.putExtra("launched_chat_with_gameid", aGame.getGameId());
        startActivity(intent);
    }

    /**
     * Requests an Optimized sync, which startRefreshNow does not follow with a timed sync.
     */
    @Override
    public void onForceOptimizedRefresh()
    {
        doRefresh(SyncServicePollType.Optimized);
    }

    @Override
    protected ScrambleAnalytics.ZtPhylum getZtrackDefendingChampStatsPhylum()
    {
        return ScrambleAnalytics.ZtPhylum.GAMESLIST;
    }
}

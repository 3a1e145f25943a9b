/*
 * Routes an incoming deep-link URI to the game list screen: one of two entry points reads the
 * action from the link's query parameters, and a private handler then starts an activity, calls
 * the fragment or its listener, or records an analytics event. When the fragment is not live, the
 * entry points only park the URI in the shared static field and report success, so the link can be
 * acted on later. When the fragment is live and has an activity and a listener, the field is
 * cleared and the link is dispatched. The purchase and fast-play handlers may first load remote
 * data and then call back into the same lookup. Dialog id 111 is the progress dialog and 110 the
 * error dialog, and the purchase handlers share both ids.
 */
package com.meldelix.scramble.appmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.PurchaseListener;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.StorePackage;
import com.meldelix.scramble.UiUtils;
import com.meldelix.scramble.appmodel.fastplay.FastPlayEventData;
import com.meldelix.scramble.appmodel.fastplay.TournamentFastPlayManager;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserData;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.fastplay.FastPlayLeaderboardActivity;
import com.meldelix.scramble.ui.fastplay.FastPlayLobbyActivity;
import com.meldelix.scramble.ui.gamelist.GameListFragment;
import com.meldelix.scramble.ui.gamelist.GameListFragmentListener;
import com.meldelix.scramble.ui.gamelist.LoginState;
import com.meldelix.scramble.ui.launch.MainActivity;
import com.meldelix.scramble.ui.settings.OptionsActivity;
import com.meldelix.scramble.ui.store.SWFStoreActivity;
import com.meldelix.scramble.ui.userprofile.EditProfileActivity;

import java.util.List;

public class DeepLinkActionManager {

    private static final String LOG_TAG = DeepLinkActionManager.class.getSimpleName();
    /**
     * Holds the last link that arrived while the fragment was not live. Both entry points write it
     * and clear it, so a newer pending link of either kind replaces an older one.
     */
    public static Uri sDeepLinkUri = null;

    /**
     * Returns true when the link was parked or dispatched, even if the handler then finds nothing
     * to do, for example an unparseable game_id. Returns false when the action parameter is
     * missing or unknown, when the fragment is live but null, or when it has no activity or no
     * listener. deepLinkUri must be non-null, because it is read before any check.
     */
    public static boolean handleLaunchAction(Uri deepLinkUri, boolean isFragmentLive, final GameListFragment fragment) {
        boolean successful = false;
        // A null action means the link is not a launch action, so nothing is stored and false is
        // returned.
        MainActivity.LaunchAction launchAction = MainActivity.LaunchAction.findByName(deepLinkUri.getQueryParameter(MainActivity.LaunchAction.getKey()));
        if (launchAction != null) {
            // The link is parked without looking at the fragment, which may be null here.
            if (!isFragmentLive) {
                sDeepLinkUri = deepLinkUri;
                successful = true;
            }
            else if (fragment != null) {
                Context context = fragment.getActivity();
                GameListFragmentListener listener = fragment.getFragmentListener();
                if (context != null && listener != null) {
                    // Clearing here drops any parked copy, including this same link if it was
                    // parked earlier, so a replayed link does not stay pending.
                    sDeepLinkUri = null;

                    successful = true;

                    switch (launchAction) {
                        case ShowGame:
                            handleShowGameUri(deepLinkUri, fragment);
                            break;
                        case ShowConversation:
                            handleShowConversationUri(deepLinkUri, fragment);
                            break;
                        // These three action names all open the same game-creation screen.
                        case ShowGameCreate:
                        case ShowCreateGame:
                        case FacebookContacts:
                            listener.showGameCreate(fragment);
                            break;
                        case GameCreate:
                            fragment.handleGameCreateUri(deepLinkUri);
                            break;
                        // The lapser match is marked seen before it takes the same creation path
                        // as GameCreate.
                        case CreateLapserGame:
                            LapserMatchManager.getInstance().setMatchSeen();
                            fragment.handleGameCreateUri(deepLinkUri);
                            break;
                        case ShowGameList:
                            listener.showGameListFragment();
                            break;
                        case FullSync:
                            fragment.onPullToRefresh(false);
                            break;
                        case ShowTournamentSpinner:
                            // The notification click is counted before the spinner opens, so it is
                            // recorded even if the listener then shows nothing.
                            Services.getAnalytics().recordCounter(ZtCounter.NOTIFICATION, ZtKingdom.TOURNAMENTS, ZtPhylum.LOCAL_NOTIF, ZtClass.DAILY_SPINNER, ZtFamily.CLICK);
                            listener.showTournamentSpinner(fragment);
                            break;
                        case ExitApplication:
                            fragment.finishFragment();
                            break;
                        case Store:
                            // Tab 0 is also what the word-streak store link uses for "main" and
                            // for any unknown tab.
                            goToStore(context, 0 /* default store tab */);
                            break;
                        case ShowDailyChallenge:
                            fragment.onDailyChallengeClicked();
                            break;
                        case ShowLeaderboard:
                            fragment.onWeeklyLeaderboardClicked();
                            break;
                        case Purchase:
                            handlePurchaseUri(deepLinkUri, fragment);
                            break;
                        case Settings:
                            Intent optionsActivity = new Intent(context, OptionsActivity.class);
                            // CLEAR_TOP brings an existing OptionsActivity forward and finishes
                            // the activities above it, instead of stacking a second copy.
                            optionsActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            optionsActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(optionsActivity);
                            break;
                        case Logout:
                            fragment.handleLogout();
                            break;
                        case Login:
                            fragment.handleLogin(LoginState.PROMPT_LOGIN);
                            break;
                        case ShowProfile:
                            handleShowProfileUri(deepLinkUri, fragment, listener);
                            break;
                        case EditProfile:
                            handleEditProfileUri(deepLinkUri, context);
                            break;
                        case ShowHelp:
                            handleShowHelp(fragment);
                            break;
                        case ShowTutorial:
                            handleShowTutorial(fragment);
                            break;
                        case ShowFastPlayLeaderBoard:
                            handleShowFastPlayLeaderboardUri(deepLinkUri, fragment);
                            break;
                        case UserAccountSettings:
                            listener.showUserProfile(fragment);
                            break;
                        // Actions without a case still count as handled and return true.
                        default:
                            break;
                    }
                }
            }

        }
        return successful;
    }

    /**
     * Same park-or-dispatch rule as handleLaunchAction, but keyed by the word-streak action
     * parameter. It shares sDeepLinkUri with that method, so each can overwrite or clear the
     * other's pending link.
     */
    public static boolean handleWordStreakLinkAction(Uri deepLinkUri, boolean isFragmentLive, final GameListFragment fragment) {
        boolean successful = false;
        MainActivity.WordStreakLinkAction launchAction = MainActivity.WordStreakLinkAction.findByName(deepLinkUri.getQueryParameter(MainActivity.WordStreakLinkAction.getKey()));
        if (launchAction != null) {
            if (!isFragmentLive) {
                sDeepLinkUri = deepLinkUri;
                successful = true;
            } else if (fragment != null) {
                Activity activity = fragment.getActivity();
                GameListFragmentListener listener = fragment.getFragmentListener();
                if (activity != null && listener != null) {
                    sDeepLinkUri = null;
                    successful = true;
                    switch (launchAction) {
                        case CreateGame:
                            handleWordStreakCreateGameUri(deepLinkUri, fragment);
                            break;
                        case Store:
                            handleWordStreakStoreUri(deepLinkUri, activity);
                            break;
                        case TournamentLobby:
                            handleWordStreakTournamentLobbyUri(deepLinkUri, listener, fragment);
                            break;
                        case DailyChallenge:
                            handleWordStreakDailyChallengeUri(deepLinkUri, fragment);
                            break;
                        case LightningRound:
                            handleWordStreakFastPlayUri(deepLinkUri, fragment);
                            break;
                        default:
                            break;
                    }
                }
            }

        }
        return successful;
    }

    /**
     * Parameters are checked in priority order user_id, smart_match, motd. Only the first
     * non-empty one acts. A user_id that does not parse as a long drops the link.
     */
    private static void handleWordStreakCreateGameUri(Uri deepLinkUri,
                                               final GameListFragment fragment) {
        // source stays null when none of the three parameters has a value, and then no analytics
        // event is sent.
        String source = null;
        String value = deepLinkUri.getQueryParameter("user_id");
        String smartMatchValue = deepLinkUri.getQueryParameter("smart_match");
        String motdMatchValue = deepLinkUri.getQueryParameter("motd");
        if (!TextUtils.isEmpty(value)) {
            source = "user_id";
            long userId;
            try {
                // Example: ?user_id=abc&smart_match=1 fails the parse and returns here, so
                // smart_match is never tried and nothing is logged.
                userId = Long.parseLong(value);
            } catch (NumberFormatException e) {
                return;
            }
            fragment.challenge(userId,
                    WFGame.WFGameCreationType.UserName);
        } else if (!TextUtils.isEmpty(smartMatchValue)) {
            source = "smart_match";
            value = smartMatchValue;
            fragment.onCreateSmartMatch();
        } else if (!TextUtils.isEmpty(motdMatchValue)) {
            source = "motd";
            value = motdMatchValue;
            // The opponent comes from the match-of-the-day manager, not from the link. The motd
            // value is only reported to analytics.
            fragment.onMatchOfTheDayClicked(ManagerRegistry.getMatchOfTheDayManager().getOpponentId());
        } else {
            value = null;
        }

        if (source != null) {
            // This runs after the action, and it logs the raw parameter string rather than the
            // parsed id.
            httpDeepLinkZtrackCall(MainActivity.WordStreakLinkAction.CreateGame.getValue(), source, value);
        }
    }

    private static void handleWordStreakStoreUri(final Uri deepLinkUri, final Context context) {
        // Maps the tab parameter to a store tab index: main gives 0, tickets gives 1 and mp gives
        // 2. Example: ?tab=mp opens tab 2, while a missing or unknown tab falls back to 0.
        int tabType = 0;
        String tab = deepLinkUri.getQueryParameter("tab");
        // A switch on a null String throws a NullPointerException, so a missing tab must skip the
        // switch.
        if (tab != null) {
            switch (tab) {
                case "main":
                        tabType = 0;
                    break;
                case "mp":
                        tabType = 2;
                    break;
                case "tickets":
                        tabType = 1;
                    break;
            }
        }
        // The raw tab text is logged, and it may be null or a value that fell back to tab 0.
        httpDeepLinkZtrackCall(MainActivity.WordStreakLinkAction.Store.getValue(), "tab", tab);
        goToStore(context, tabType);
    }

    private static void handleWordStreakTournamentLobbyUri(final Uri deepLinkUri,
                                                           final GameListFragmentListener listener,
                                                           final GameListFragment fragment) {
        // Logs only the action name, with no key or value, before it opens the tournament list.
        httpDeepLinkZtrackCall(MainActivity.WordStreakLinkAction.TournamentLobby.getValue(), null/*key*/, null/*value*/);
        listener.showTournaments(fragment);
    }

    private static void handleWordStreakDailyChallengeUri(final Uri deepLinkUri,
                                                          final GameListFragment fragment) {
        // Logs only the action name, then opens the daily challenge as a tap on it would.
        httpDeepLinkZtrackCall(MainActivity.WordStreakLinkAction.DailyChallenge.getValue(), null/*key*/, null/*value*/);
        fragment.onDailyChallengeClicked();
    }

    /**
     * When fast play is disabled the link is ignored without logging. The method can call itself
     * once more from the load callback below, after an active event has been fetched.
     */
    static void handleWordStreakFastPlayUri(final Uri deepLinkUri, final GameListFragment fragment) {
        if (!ScrambleAppConfig.isFastPlayEnabled()) {
            return;
        }

        String eventId = deepLinkUri.getQueryParameter("event");
        long parsedEventId;
        try {
            parsedEventId = Long.parseLong(eventId);
        } catch (NumberFormatException e) {
            return;
        }
        // The link's event id must equal the id of the event the manager holds. Only then is the
        // link logged and a screen opened.
        final TournamentFastPlayManager fastPlayManager = ManagerRegistry.getTournamentFastPlayManager();
        FastPlayEventData fastPlayEventData = fastPlayManager.getEventData();

        // A missing or non-numeric eventId drops the link. If the loaded event has a different id,
        // nothing happens and no reload is made.
        if (fastPlayEventData != null && fastPlayEventData.mEventId == parsedEventId) {
            httpDeepLinkZtrackCall(MainActivity.WordStreakLinkAction.LightningRound.getValue(), "event", eventId);
            Activity activity = fragment.getActivity();
            if (activity != null) {
                // No screen opens when the fragment has lost its activity, though the event has
                // already been logged.
                goToAppropriateFastPlayScreen(fastPlayManager, activity);
            }
        } else if (fastPlayEventData == null) {
            // load the active event, then handle the link again
            fastPlayManager.updateFastPlayActiveEvent(new RemoteCallback<FastPlayEventData>() {
                @Override
                public void onPostExecute(int requestId, int itemCountOnFirstPage,
                                          int totalItemCount, boolean hasMoreItems, boolean shouldClearList,
                                          FastPlayEventData fastPlayEventData) {
                    // ignore intermediate callbacks for remote calls
                }

                @Override
                public void onComplete(int requestId, FastPlayEventData result) {
                    // The retry runs only when the load returned an event and the manager now
                    // holds one. The second pass then skips the load branch, because that branch
                    // needs event data to be null. A null result ends the link silently.
                    if (result != null && fastPlayManager.getEventData() != null) {
                        handleWordStreakFastPlayUri(deepLinkUri, fragment);
                    }
                }

                // A failed load drops the link, and nothing is shown or logged.
                @Override
                public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage) {
                }
            });
        }
    }

    /**
     * In-progress and unstarted states go to the lobby. States waiting for or showing results go
     * to the leaderboard. Any state not listed opens nothing.
     */
    private static void goToAppropriateFastPlayScreen(TournamentFastPlayManager manager, Activity activity) {
        switch (manager.getState()) {
            case UNSTARTED:
            case BOOST_SELECT:
            case GAME_BOARD:
            case GAME_OVER:
                activity.startActivity(new Intent(activity, FastPlayLobbyActivity.class));
                break;
            case WAITING_FOR_RESULTS:
            case READY_TO_VIEW_STANDINGS:
                activity.startActivity(new Intent(activity, FastPlayLeaderboardActivity.class));
                break;
        }
    }

    private static void goToStore(Context context, int tabType) {
        // Every store deep link opens with the Deeplink source and the RegularScramble game mode.
        // Only the tab index varies.
        Intent storeActivity = SWFStoreActivity.getStoreIntent(context, tabType, SWFStoreActivity.StoreSource.Deeplink, GameMode.RegularScramble);
        storeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        storeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(storeActivity);
    }

    /**
     * Sends a FLOWS/DEEPLINK event whose next three slots are the action name, a parameter key and
     * that parameter's value. Example: ?tab=mp on a store link sends Store.getValue(), "tab",
     * "mp", null, 0 and the app version name.
     */
    private static void httpDeepLinkZtrackCall(
            String value
            , String key
            , String extra1) {

        Services.getAnalytics().countEvent(
                ZtCounter.FLOWS,
                ZtKingdom.DEEPLINK,
                value,
                key,
                extra1,
                null,
                0L,
                ScrambleApplication.getInstance().getVersionName());
    }

    private static void handleShowFastPlayLeaderboardUri(final Uri deepLinkUri,
                                                     final GameListFragment fragment) {
        final TournamentFastPlayManager fastPlayManager = ManagerRegistry.getTournamentFastPlayManager();
        // When the leaderboard is not viewable, the link does nothing and returns quietly.
        if(fastPlayManager.isLeaderboardViewable()) {
            Intent fpLeaderBoard = new Intent(fragment.getActivity(), FastPlayLeaderboardActivity.class);
            fpLeaderBoard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fpLeaderBoard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The intent is built from the fragment's activity but started through the fragment
            // itself.
            fragment.startActivity(fpLeaderBoard);
        }
    }

    private static void handleShowConversationUri(
            final Uri deepLinkUri,
            final GameListFragment fragment) {
            // game_id must parse as a long greater than zero. Any exception is swallowed. Example:
            // game_id=0 or game_id=x opens nothing.
            String gameIdString = deepLinkUri.getQueryParameter("game_id");
            if (gameIdString != null) {
                try {
                    long gameId = Long.parseLong(gameIdString);
                    if(gameId > 0) {
                        showChatFromPN(gameId, fragment);
                    }
                } catch(Exception e) {
                }
            }
    }

    /**
     * Looks the game up only in the locally held game center and does not fetch it. A language
     * that is neither supported nor market-supported shows nothing but still returns true. Callers
     * ignore the result. The only difference from showGameFromPN is the true passed as the first
     * callback flag.
     */
    private static boolean showChatFromPN(long gameId, final GameListFragment fragment) {
        boolean ret = false;
        WFGame game = ManagerRegistry.getGameCenter().getGame(gameId);
        if (game != null) {
            String lang = game.getLanguage();

            if (ScrambleAppConfig.isSupportedLocale(lang)) {
                ManagerRegistry.getGameCenter().setCurrentGame(game, fragment.createSetCurrentGameCallback((true), false, false));
            } else if (ScrambleAppConfig.isMarketSupportedLocale(lang)) {
                showUpgradeDialog(game, fragment);
            }
            ret = true;
        }
        return ret;
    }

    private static void handleShowProfileUri(
            final Uri deepLinkUri,
            final GameListFragment fragment,
            final GameListFragmentListener listener) {
        String senderId = deepLinkUri.getQueryParameter("sender_id");

        if (!TextUtils.isEmpty(senderId)) {
            try {
                // A NumberFormatException thrown while opening this sender's profile is swallowed,
                // and no fallback profile is shown.
                fragment.showDeepLinkUserProfile(senderId);
            } catch (NumberFormatException e) {}
        } else {
            // With no sender_id, the link opens the profile through the listener, the same way
            // UserAccountSettings does.
            if (  listener != null ) {
                listener.showUserProfile(fragment);
            }
        }
    }

    private static void handleEditProfileUri(
            final Uri deepLinkUri, final Context context) {
        // Opens the editor only when a current user is available. Otherwise the link does nothing.
        WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        if ( currentUser != null ) {
            context.startActivity(EditProfileActivity.newIntent(context, currentUser));
        }
    }

    private static void handleShowGameUri(
            final Uri deepLinkUri,
            final GameListFragment fragment) {
        String gameIdString = deepLinkUri.getQueryParameter("game_id");
        if (gameIdString != null) {
            try {
                // Unlike the conversation link, there is no check that the id is positive. Ids
                // that are not found in the game center simply open nothing.
                long gameId = Long.parseLong(gameIdString);
                showGameFromPN(gameId, fragment);
            } catch(Exception e) {
            }
        }
    }

    private static void handleShowHelp(final GameListFragment fragment) {
        // Checks the fragment's own live state right before it shows help, apart from the
        // isFragmentLive flag passed to the entry point.
        if(fragment.isFragmentLive()) {
            ManagerRegistry.getSettingsManager().showHelp(fragment.getActivity());
        }
    }
    private static void handleShowTutorial(final GameListFragment fragment) {
        if(fragment.isFragmentLive()) {
            // Shows the last tutorial popup the user saw, and only while the fragment is live.
            ManagerRegistry.getTutorialPopupManager().showLastSeenTutorialPopup(fragment);
        }
    }

    private static void handlePurchaseUri(
            final Uri deepLinkUri,
            final GameListFragment fragment) {
        // An empty or missing purchase_item does nothing. A known item is bought at once. An
        // unknown one triggers a reload of the store packages, shown under progress dialog 111,
        // and a second lookup.
        String purchaseId = (deepLinkUri == null) ? null : deepLinkUri.getQueryParameter("purchase_item");

        if (!TextUtils.isEmpty(purchaseId)) {
            StorePackage aPackage = ManagerRegistry.getGameStateManager().findItemByType(purchaseId);
            if ( aPackage == null ) {
                // package unknown: reload the store packages, then look it up again
                fragment.showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(fragment.getContext(),
                        111,
                        fragment.getSafeString(R.string.general_please_wait)));
                // Each callback acts only while the fragment is still live. Both failure paths
                // show error dialog 110 with the generic message for code -1.
                ManagerRegistry.getGameStateManager().fetchItems(true, new WFCallback<List<StorePackage>>() {
                    @Override
                    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
                        if (fragment.isFragmentLive()) {
                            fragment.removeDialog(111);
                            fragment.showDialog(WFNewAlertDialogFragment.createGeneralOkayDialog(fragment.getContext(),
                                    110,
                                    fragment.getSafeString(R.string.token_store_txt_token_purchase_error_title),
                                    fragment.getSafeString(ManagerRegistry.getGameStateManager().getPurchaseErrorMessageId(-1)))
                            );
                        }
                    }

                    @Override
                    public void onComplete(List<StorePackage> storePackages) {
                        if (fragment.isFragmentLive()) {
                            fragment.removeDialog(111);
                            // The second lookup reads the refreshed packages. Example: if
                            // purchase_item names an item that is still absent after the reload,
                            // the error dialog is shown instead of a purchase.
                            StorePackage refreshedPackage = ManagerRegistry.getGameStateManager().findItemByType(purchaseId);

                            if (refreshedPackage != null) {
                                handlePurchase(refreshedPackage, fragment);
                            } else {
                                fragment.showDialog(WFNewAlertDialogFragment.createGeneralOkayDialog(fragment.getContext(),
                                        110,
                                        fragment.getSafeString(R.string.token_store_txt_token_purchase_error_title),
                                        fragment.getSafeString(ManagerRegistry.getGameStateManager().getPurchaseErrorMessageId(-1)))
                                );
                            }
                        }
                    }
                }, ThreadMode.BackgroundThreadCallbackToUI);
            } else {
                handlePurchase(aPackage, fragment);
            }
        }
    }

    /**
     * Counts a CLICK_BUY for the package, then starts the purchase with a listener that owns
     * dialog 111. The listener shows the dialog only when the purchase asks for it, and removes it
     * on cancel, on failure, or once completion handling ends.
     */
    static void handlePurchase(StorePackage aPackage, final GameListFragment fragment) {
        // package is null, abort
        if ( aPackage == null ) {
            return;
        }

        // The click is counted with the package display name before the purchase starts, so it is
        // recorded even if the purchase fails.
        Services.getAnalytics().countEvent(ZtCounter.FLOWS, ZtKingdom.STORE, ZtPhylum.CLICK_BUY, ZtClass.GAMESLIST, ZtFamily.REGULAR_SCRAMBLE, aPackage.getDisplayName(), 0L, null);
        ManagerRegistry.getProfileManager().purchaseItem(aPackage, fragment.getActivity(), new PurchaseListener() {
            @Override
            public void onPurchaseStarted(String purchaseId, boolean showProgressDialog, boolean showProgressBar) {
                if (showProgressDialog) {

                    fragment.showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(fragment.getContext(),
                            111,
                            fragment.getSafeString(R.string.general_please_wait)));
                }
            }

            @Override
            public void onPurchaseCanceled(String purchaseId) {
                fragment.removeDialog(111);
            }

            @Override
            public void onPurchaseComplete(String purchaseId) {
                // The package is looked up again by the id the callback reports. If it is not
                // found, the raw id goes into analytics in place of the display name.
                StorePackage aPackage = ManagerRegistry.getGameStateManager().findItemByType(purchaseId);
                Services.getAnalytics().countEvent(ZtCounter.FLOWS, ZtKingdom.STORE, ZtPhylum.PURCHASE, ZtClass.GAMESLIST, ZtFamily.REGULAR_SCRAMBLE, aPackage != null ? aPackage.getDisplayName() : purchaseId, 0L, null);
                // Non-consumable purchases keep the progress dialog up until the token count has
                // been refreshed from the server, whether that refresh succeeds or fails.
                // Consumable purchases dismiss it at once.
                if (!ManagerRegistry.getGameStateManager().isConsumable(aPackage)) {
                    ManagerRegistry.getTokenManager().refreshTokenCountFromServer(new WFCallback<WFUserData>() {
                        @Override
                        public void onComplete(WFUserData wfUserData) {
                            fragment.removeDialog(111);
                        }

                        @Override
                        public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
                            fragment.removeDialog(111);
                        }
                    }, ThreadMode.BackgroundThreadCallbackToUI, true);
                } else {
                    fragment.removeDialog(111);
                }
            }

            @Override
            public void onPurchaseFailed(String purchaseId, int errorCode) {
                StorePackage aPackage = ManagerRegistry.getGameStateManager().findItemByType(purchaseId);
                Services.getAnalytics().countEvent(ZtCounter.FLOWS, ZtKingdom.STORE, ZtPhylum.FAILED, ZtClass.GAMESLIST, ZtFamily.REGULAR_SCRAMBLE, aPackage != null ? aPackage.getDisplayName() : purchaseId, 0L, null);

                fragment.removeDialog(111);
                // The error message comes from the purchase's own error code, unlike the reload
                // path that passes -1.
                fragment.showDialog(WFNewAlertDialogFragment.createGeneralOkayDialog(fragment.getContext(),
                        110,
                        fragment.getSafeString(R.string.token_store_txt_token_purchase_error_title),
                        fragment.getSafeString(ManagerRegistry.getGameStateManager().getPurchaseErrorMessageId(errorCode)))
                );
            }
        });
    }

    /**
     * Same lookup and language rules as showChatFromPN, but it passes false as the first callback
     * flag. It returns true whenever the game is found locally.
     */
    private static boolean showGameFromPN(long gameId, final GameListFragment fragment) {
        boolean ret = false;
        WFGame game = ManagerRegistry.getGameCenter().getGame(gameId);
        if (game != null) {
            String lang = game.getLanguage();

            if (ScrambleAppConfig.isSupportedLocale(lang)) {
                ManagerRegistry.getGameCenter().setCurrentGame(game, fragment.createSetCurrentGameCallback((false), false, false));
            } else if (ScrambleAppConfig.isMarketSupportedLocale(lang)) {
                showUpgradeDialog(game, fragment);
            }

            ret = true;
        }

        return ret;
    }

    private static void showUpgradeDialog(final WFGame game, final GameListFragment fragment) {

        // Both callers pass a non-null game. A null game would give gameId -1, the LANGUAGE_CODE
        // placeholder in analytics, and the generic message.
        final long gameId = (game == null) ? -1 : game.getGameId();
        // The Object casts steer overload resolution, because the fifth argument is a String in
        // one branch and an enum constant in the other.
        Services.getAnalytics().countEvent(
                ScrambleAnalytics.ZtCounter.FLOWS,
                (Object) ScrambleAnalytics.ZtKingdom.GAME_LIST,
                (Object) ScrambleAnalytics.ZtPhylum.YOUR_MOVE,
                (Object) ScrambleAnalytics.ZtClass.NOT_LOCALIZED_POPUP,
                game != null ? (Object) game.getLanguage() : (Object) ScrambleAnalytics.ZtFamily.LANGUAGE_CODE,
                (Object) ScrambleAnalytics.ZtGenus.VIEW,
                0L,
                (Object) String.valueOf(gameId)
        );

        // The builder uses dialog id 135 for the localization prompt. No click handling is
        // attached to the yes and no buttons here.
        WFNewAlertDialogFragment.Builder dialogBuilder = new WFNewAlertDialogFragment.Builder(fragment.getContext(), 135);
        dialogBuilder.setTitle(fragment.getString(R.string.game_list_upgrade_prompt_localization_title));

        String opponentName = null;
        if (game != null) {
            opponentName = game.getOpponentName();
        }

        String lang = null;
        if (game != null) {
            lang = UiUtils.getLanguageDisplayName(game.getLanguage());
        }

        String message;
        // The personalised text needs both the opponent name and a language display name. If
        // either is null, the generic message is used.
        if (opponentName != null && lang != null) {
            message = fragment.getString(R.string.game_list_upgrade_prompt_localization_message,
                    opponentName,
                    lang);
        } else {
            message = fragment.getString(R.string.game_list_upgrade_prompt_localization_generic_message);
        }
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(fragment.getSafeString(R.string.general_yes));
        dialogBuilder.setNegativeButton(fragment.getSafeString(R.string.general_no));

        final WFNewAlertDialogFragment f = dialogBuilder.create();
        fragment.showDialog(f);
    }
}

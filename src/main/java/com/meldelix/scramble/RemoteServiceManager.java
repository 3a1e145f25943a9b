/*
 * Central dispatcher for server calls. Each public request method builds one RemoteServiceCommand,
 * usually stamps it with the game type stored by setServerInfo, and hands it to
 * executeWithPoolOption. That method counts the command as pending and then runs it either inline
 * on the calling thread or through a BackgroundTask. Session credentials set through
 * setCurrentUser, setFacebookConnected and setGoogleToken are held here and written onto
 * connections by applyAuthHeaders, while applyRequestHeaders adds device and cache headers.
 * Methods that return a server result run their command on the current thread and read it once
 * execute returns; most others take a callback and a caller-chosen ThreadMode.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meldelix.scramble.appmodel.fastplay.FastPlayEventData;
import com.meldelix.scramble.appmodel.fastplay.FastPlaySessionData;
import com.meldelix.scramble.appmodel.fastplay.FastPlayStatus;
import com.meldelix.scramble.appmodel.tournaments.TournamentData;
import com.meldelix.scramble.appmodel.tournaments.TournamentPlayer;
import com.meldelix.scramble.datamodel.DailyChallengeLeaderboardPlayerData;
import com.meldelix.scramble.datamodel.Profile;
import com.meldelix.scramble.datamodel.WFChatMessage;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFGwfToken;
import com.meldelix.scramble.datamodel.WFLeaderboardBatchResult;
import com.meldelix.scramble.datamodel.WFLeaderboardEntry;
import com.meldelix.scramble.datamodel.WFLeaderboardResult;
import com.meldelix.scramble.datamodel.WFMove;
import com.meldelix.scramble.datamodel.WFRemoteServicePollType;
import com.meldelix.scramble.datamodel.WFRemoteServiceSyncResult;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.datamodel.WFUserData;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;
import com.meldelix.scramble.remoteservice.tasks.WFGetLeaderboardRemoteServiceCommand;
import com.meldelix.scramble.ui.userstats.RivalryStats;
import com.meldelix.sdk.mobileads.model.IncentivizedCredit;
import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class RemoteServiceManager {

    /**
     * Counts dispatched commands. executeWithPoolOption adds one for every command in every thread
     * mode, synchronous ones included. Nothing in this class subtracts, so the count falls only
     * through decrementPendingRequests.
     */
    private AtomicInteger pendingRequests = new AtomicInteger(0);

    /**
     * Id of the signed-in user, -1 when none. It is set by setCurrentUser, reset by
     * clearAuthToken, and passed into the game, sync and merge commands that take no user id from
     * their caller.
     */
    protected long userId = -1;

    /**
     * Each token is sent by applyAuthHeaders only while it is non-null. Every read and write of
     * the three token fields happens in a synchronized method of this instance.
     */
    protected String authToken;
    protected String accessToken;
    protected String googleToken;

    /**
     * Writes the three values into the session manager under fixed keys. getGameType reads the
     * "GameType" entry back for every command that calls setGameType, so this should run before
     * such requests are built.
     */
    public void setServerInfo(String gameType, String serverUrl, String meldelixUrl) {
        Services.getSessionManager().putString("ServerUrl", serverUrl);
        Services.getSessionManager().putString("GameType", gameType);
        Services.getSessionManager().putString("MeldelixApiUrl", meldelixUrl);
    }

    /**
     * Read from the session manager on each call rather than cached, so a later setServerInfo
     * applies to every command built after it; null is passed as the fallback value.
     */
    protected String getGameType() {
        return Services.getSessionManager().getString("GameType", null);
    }

    /**
     * A null user is ignored, leaving any earlier token and id in place. Otherwise the encoded
     * authentication becomes the Authorization value, and the id feeds later commands.
     */
    public synchronized void setCurrentUser(WFUser user) {
        if(user != null) {
            authToken = user.getEncodedAuthentication();
            userId = user.getUserId();
        }
    }

    /**
     * Drops only the Authorization credential and the user id. Any Facebook or Google token set
     * earlier stays and is still sent by applyAuthHeaders.
     */
    public synchronized void clearAuthToken() {
        authToken = null;
        userId = -1;
    }

    /**
     * The token is copied from the profile manager at the moment of the call. A token that changes
     * there later is not picked up until this is called again with true.
     */
    public synchronized void setFacebookConnected(boolean enabled) {
        if(enabled) {
            accessToken = Services.getProfileManager().getAccessToken();
        } else {
            accessToken = null;
        }
    }

    /**
     * Reports only whether a token is held, not whether the server still accepts it.
     */
    public synchronized boolean isFacebookConnected() {
        return accessToken != null;
    }

    public synchronized void setGoogleToken(String token) {
        googleToken = token;
    }

    /**
     * Equals the number of dispatched commands minus the number of decrementPendingRequests calls.
     */
    public int getRemoteCallCount() {
        return pendingRequests.get();
    }

    public void decrementPendingRequests() {
        pendingRequests.decrementAndGet();
    }

    /**
     * A non-empty endpoint replaces the whole User-Agent. A null or empty endpoint builds one from
     * client name, SKU qualifier, a slash and client version; for example, name "App", qualifier
     * "X" and version "3.0" give "AppX/3.0".
     */
    public void applyRequestHeaders(Context context, HttpURLConnection connection, String endpoint) {
        String userAgent;
        if (TextUtils.isEmpty(endpoint)) {
            userAgent = Services.getSessionManager().getClientName() + ScrambleApplication.getInstance().getAppSku().getAppSkuQualifierString() + "/" + Services.getSessionManager().getClientVersion();
        }
        else {
            userAgent = endpoint;
        }
        connection.setRequestProperty("User-Agent", userAgent);        
        connection.setRequestProperty("Device-OS", AndroidUtils.getEncodedOsVersion());
        connection.setRequestProperty("Device-Id", AndroidUtils.getInstanceId(context));
        connection.setRequestProperty("Device-Model", AndroidUtils.getEncodedModel());
        connection.setRequestProperty("Device-Platform", "Android");
        connection.setRequestProperty("Cache-Control", "no-cache");
        connection.setRequestProperty("Pragma", "no-cache");
    }

    /**
     * Sets up to three headers independently, one per non-null credential, so a request can carry
     * any combination of them or none. It holds the same lock as the token setters while reading.
     */
    public synchronized void applyAuthHeaders(HttpURLConnection connection) {
        if(authToken != null) {
            connection.setRequestProperty("Authorization", authToken);
        }

        if(accessToken != null) {
            connection.setRequestProperty("X-Access-Token", accessToken);
        }

        if(googleToken != null) {
            connection.setRequestProperty("X-Access-Google-Token", googleToken);
        }
    }

    /**
     * Same as executeWithPoolOption with the thread pool turned off.
     */
    protected void execute(Context context, RemoteServiceCommand<?> command, ThreadMode threadMode) {
        executeWithPoolOption(context, command, threadMode, false);
    }

    /**
     * useThreadPool chooses executePooled over execute in the two background modes and has no
     * effect in CurrentThread mode.
     */
    protected void executeWithPoolOption(Context context, RemoteServiceCommand<?> command, ThreadMode threadMode, boolean useThreadPool) {

        // Incremented before any work in all modes, so a CurrentThread command is counted while it
        // runs; this method never decrements it.
        pendingRequests.incrementAndGet();

        switch(threadMode) {
            case BackgroundThreadCallbackToUI:
                // preExecute runs here on the calling thread before the task starts. The
                // BackgroundThread branch below does not call it, and BackgroundCommandTask only
                // calls the command's run.
                command.preExecute();
                BackgroundTask<RemoteServiceCommand<?>, ?> task = new RemoteCommandTask(this);
                if (useThreadPool) {
                    task.executePooled(command);
                }
                else {
                    task.execute(command);
                }
                break;
            case BackgroundThread:
                task = new BackgroundCommandTask(this);
                if (useThreadPool) {
                    task.executePooled(command);
                }
                else {
                    task.execute(command);
                }
                break;
            // CurrentThread and any other mode run the whole life cycle inline. The execution
            // delay blocks the caller, and an interrupt ends the wait early without stopping the
            // command. Then preExecute, execute and both post-execute steps run in order, so
            // getResult is ready when this method returns.
            case CurrentThread:
            default:
                if (command.getExecutionDelay() > 0) {
                    try {
                        Thread.sleep(command.getExecutionDelay());
                    }
                    catch (InterruptedException e) {
                        // do nothing
                    }
                }
                command.preExecute();
                command.execute();
                command.postExecuteOnCurrentThread();
                command.postExecuteOnCallbackThread();
                break;
        }
    }

    public void registerUser(Context context, String login, String password, String name,
            String phoneNumber, RemoteCallback<WFUser> callback, ThreadMode mode) {
        // The constructor takes name before password, the reverse of this method's parameter
        // order. No game type is set on this command.
        CreateUserCommand command = new CreateUserCommand(context, login, name, password, phoneNumber, callback);
        execute(context, command, mode);
    }

    public void loginUser(Context context, String login, String password, RemoteCallback<WFUser> callback, ThreadMode mode) {
        LoginCommand command = new LoginCommand(context, login, password, callback);
        execute(context, command, mode);
    }

    public void loginFacebookUser(Context context, String userName, RemoteCallback<WFUser> callback, ThreadMode mode) {
        // Builds the same command type as loginWithFacebookToken, passing userName where that
        // method passes an access token.
        GoogleLoginCommand command = new GoogleLoginCommand(context, userName, callback);
        execute(context, command, mode);
    }

    public void attachFacebook(Context context, long userId, RemoteCallback<WFUser> callback, ThreadMode mode) {

        // Same body as finalizeGoogleAttach: both fetch the user by id with the stored game type.
        GetUserRemoteServiceCommand command = new GetUserRemoteServiceCommand(context, userId, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }

    public void finalizeGoogleAttach(Context context, long userId, RemoteCallback<WFUser> callback, ThreadMode mode) {

        GetUserRemoteServiceCommand command = new GetUserRemoteServiceCommand(context, userId, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }

    public WFUser searchUser(Context context, String userName) {

        // Looks the user up by name instead of id, with a null callback. Because the run is
        // synchronous, the result is read straight from the command once execute returns.
        GetUserRemoteServiceCommand command = new GetUserRemoteServiceCommand(context, userName, null);
        command.setGameType(getGameType());
        execute(context, command, ThreadMode.CurrentThread);
        return command.getResult();
    }

    public void attachSocialNetwork(Context context, String network, List<String> tokens, RemoteCallback<Boolean> callback, ThreadMode mode) {
        MatchingGoogleUsersRequest command = new MatchingGoogleUsersRequest(context, network, tokens, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }

    public void fetchFacebookUsers(Context context, String[] remoteIds, RemoteCallback<List<WFUser>> callback, ThreadMode mode) {
        MatchingFacebookUsersRequest command = new MatchingFacebookUsersRequest(context, remoteIds, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }

    public List<WFUser> fetchUsers(Context context, Collection<Long> userIds) {

        // Same request as getUsers, except that the last constructor flag is false here and true
        // there.
        MatchingGwfUsersRequest command = new MatchingGwfUsersRequest(context, userIds, null, false);
        command.setGameType(getGameType());
        execute(context, command, ThreadMode.CurrentThread);
        return command.getResult();
    }

    public List<WFUser> getUsers(Context context, Collection<Long> gwfIds) {
        MatchingGwfUsersRequest command = new MatchingGwfUsersRequest(context, gwfIds, null, true);
        command.setGameType(getGameType());
        execute(context, command, ThreadMode.CurrentThread);
        return command.getResult();
    }

    public void loginNewGooglePlusUser(Context context, String authToken, RemoteCallback<WFUser> callback, ThreadMode mode) {
        // The authToken parameter hides the field of the same name; the session credential is not
        // changed here.
        LoginRequest command = new LoginRequest(context, authToken, callback);
        execute(context, command, mode);
    }

    public void findGooglePlusUser(Context context, String email, RemoteCallback<WFUser> callback, ThreadMode mode) {
        GoogleAccessTokenCommand command = new GoogleAccessTokenCommand(context, email, callback);
        execute(context, command, mode);
    }

    public void loginGooglePlusAndFacebookUser(Context context, String authToken, RemoteCallback<WFUser> callback, ThreadMode mode) {
        TokenLoginCommand command = new TokenLoginCommand(context, authToken, callback);
        execute(context, command, mode);
    }

    public void loginWithFacebookToken(Context context, String accessToken, RemoteCallback<WFUser> callback, ThreadMode mode) {
        GoogleLoginCommand command = new GoogleLoginCommand(context, accessToken, callback);
        execute(context, command, mode);
    }

    public void loginGooglePlusAndGwfUser(Context context, String name, String password, RemoteCallback<WFUser> callback, ThreadMode mode) {
        PasswordLoginCommand command = new PasswordLoginCommand(context, name, password, callback);
        execute(context, command, mode);
    }

    public void findUsers(Context context, List<String> emails, List<String> phones, RemoteCallback<List<WFUser>> callback, ThreadMode mode) {
        MatchingContactsRequest command = new MatchingContactsRequest(context, emails, phones, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }

    public void createGame(Context context, long createType, String createValue, WFGame.WFGameCreationType type, RemoteCallback<WFGame> callback, ThreadMode mode) {

        // The session userId field identifies the creator, so it is -1 unless setCurrentUser ran
        // first. Game creation is dispatched through the thread pool.
        CreateGameRequest command = new CreateGameRequest(context, userId, createType, createValue, callback);
        command.setGameType(getGameType());
        command.setCreationType(type);
        executeWithPoolOption(context, command, mode, true);

    }

    public void createRandomGame(Context context, String name, WFGame.WFGameCreationType type, RemoteCallback<WFGame> callback, ThreadMode mode) {
        // Passes -1 as the creation type and the name as the creation value; everything else
        // matches createGame.
        CreateGameRequest command = new CreateGameRequest(context, userId, -1, name, callback);
        command.setGameType(getGameType());
        command.setCreationType(type);
        executeWithPoolOption(context, command, mode, true);
    }

    public void updateUserInfo(Context context, long userId, String firstName, String image, String locale, String deviceToken, String deviceId, RemoteCallback<Void> callback, ThreadMode mode) {
        // Uses its userId parameter, which hides the session field of the same name.
        UpdateUserCommand command = new UpdateUserCommand(context, userId, firstName, image, locale, deviceToken, deviceId, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }

    public void refreshGame(Context context, long gameId, RemoteCallback<WFRemoteServiceSyncResult> callback, ThreadMode mode) {

        // The session userId field, not a caller value, identifies whose view of the game is
        // refreshed.
        GameSyncRequest command = new GameSyncRequest(context, userId, gameId, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }

    /**
     * The command receives the session's userId first. Always runs on the calling thread, whatever
     * the caller's context.
     */
    public void syncGames(Context context, Date currentDate, long chatMessagesSince, long movesSince,
            WFRemoteServicePollType requestType, RemoteCallback<WFRemoteServiceSyncResult> callback) {

        // movesSince is passed before chatMessagesSince, the reverse of this method's parameter
        // order, followed by -1. Keep this argument order in step if either signature changes.
        SyncGamesCommand command = new SyncGamesCommand(context, this.userId, currentDate, movesSince, chatMessagesSince, requestType, -1, callback);
        command.setGameType(getGameType());
        execute(context, command, ThreadMode.CurrentThread);
    }

    public void sendMove(Context context, int endRow, int endCol, int tileIndex, int moveCount,
            int userId, String word, long gameId, int moveType, int timeAdded, int powerTileId,
            Map<String,String> scores, RemoteCallback<WFMove> callback, long delay, ThreadMode mode) {
        // userId here is the int parameter, not the session field.
        SubmitMoveCommand command = new SubmitMoveCommand(context, endRow, endCol, tileIndex, moveCount, userId, word, gameId,
                moveType, timeAdded, powerTileId, scores, callback);
        command.setGameType(getGameType());
        // In CurrentThread mode this delay blocks the caller before sending; for example, 300
        // holds the thread for 300 ms. The move is dispatched without the pool.
        command.setExecutionDelay(delay);
        executeWithPoolOption(context, command, mode, false);
    }

    public WFChatMessage sendChatMessage(Context context, String content, int type, long userId, long gameId) {
        SendChatMessageCommand command = new SendChatMessageCommand(context, content, type, userId, gameId, null);
        command.setGameType(getGameType());
        // Synchronous with a null callback, so the sent message is taken from getResult after
        // execute returns.
        execute(context, command, ThreadMode.CurrentThread);
        return command.getResult();
    }

    public ServerResponse reportSpinResult(Context context, String url) {
        // Returns the command object itself rather than a parsed result, so the caller reads the
        // outcome from it. The URL is used exactly as supplied.
        ServerResponse sr = new ServerResponse(context, url, null);
        sr.setGameType(getGameType());
        execute(context, sr, ThreadMode.CurrentThread);
        return sr;
    }

    public void previewAccountMerge(Context context, String name, String email, String password, RemoteCallback<List<WFUser>> callback, ThreadMode mode) {

        // Neither this preview nor mergeAccount sets a game type. Only mergeAccount adds the
        // session userId.
        MergePreviewCommand command = new MergePreviewCommand(context, name, email, password, callback);
        execute(context, command, mode);
    }

    public void mergeAccount(Context context, String userName, String email, String password, RemoteCallback<Void> callback, ThreadMode mode) {

        // The session userId is the account being merged into; the other credentials come from the
        // caller.
        MergeUserCommand command = new MergeUserCommand(context, userId, userName, email, password, callback);
        execute(context, command, mode);
    }

    public void fetchRemoteConfig(Context context, RemoteCallback<Map<String, Object>> callback, ThreadMode mode) {
        // No game type is set on this command.
        execute(context, new MapResultCommand(context, callback), mode);
    }

    public void requestItems(Context context, RemoteCallback<List<StorePackage>> callback, long delay, ThreadMode mode) {

        GetPackagesRemoteServiceCommand command = new GetPackagesRemoteServiceCommand(context, callback);
        command.setGameType(getGameType());
        // The delay is carried by the command and the request is dispatched without the pool.
        command.setExecutionDelay(delay);
        executeWithPoolOption(context, command, mode, false);
    }

    public void verifyReceipt(Context context, String receipt, String signature, RemoteCallback<Boolean> callback, ThreadMode mode) {

        ReceiptVerifyRequest command = new ReceiptVerifyRequest(context, receipt, signature, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }

    public void verifyPurchase(Context context, String token, String deviceId, String productId, String signature, RemoteCallback<Boolean> callback, ThreadMode mode) {
        MtxPurchaseInfo command = new MtxPurchaseInfo(context, token, deviceId, productId, signature, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }

    public void runBooleanCommand(Context context, String url, long userId, RemoteCallback<Boolean> callback, ThreadMode mode) {
        // The URL and user id come from the caller, not from the session state held here.
        BooleanResultCommand command = new BooleanResultCommand(context, url, userId, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }

    public void deductInventoryItem(Context context, String productIdentifier, long gameId, RemoteCallback<Boolean> callback, ThreadMode mode) {
        UseInventoryItemCommand command = new UseInventoryItemCommand(context, productIdentifier, gameId, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }

    public void nudgeGame(Context context, long gameId, RemoteCallback<Void> callback, ThreadMode mode) {
        NudgeGameCommand command = new NudgeGameCommand(context, gameId, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }

    public void sendRequest(Context context, String user1Id, String user2Id, String publicKey, String signature, RemoteCallback<String> callback, ThreadMode mode) {
        SendKeyRequest command = new SendKeyRequest(context, user1Id, user2Id, publicKey, signature, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }

    public void updateUserData(Context context, Map<String, String> values, String key, RemoteCallback<Void> callback, ThreadMode mode) {
        KeyedDataCommand command = new KeyedDataCommand(context, values, key, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }

    public WFGwfToken getGwfToken(Context context, int gameId, long delay) {
        GetGwfTokenRemoteServiceCommand command = new GetGwfTokenRemoteServiceCommand(context, gameId, null);
        command.setGameType(getGameType());
        // The delay is slept on the calling thread before the request, since the mode is
        // CurrentThread; for example, 500 blocks the caller for half a second.
        command.setExecutionDelay(delay);
        execute(context, command, ThreadMode.CurrentThread);
        return command.getResult();
    }

    public RivalryStats fetchRivalry(Context context, long recipientId) {
        GetRivalryStatsRemoteServiceCommand command = new GetRivalryStatsRemoteServiceCommand(context, recipientId, null);
        command.setGameType(getGameType());
        execute(context, command, ThreadMode.CurrentThread);
        return command.getResult();
    }

    public boolean addOneWayFriends(Context context, Collection<Long> gwfIds, long delay) {
        // Same command type as addFriends but with a null callback, and no game type is set.
        RemoteServiceCommand<Void> command = new AddOneWayFriendsCommand(context, gwfIds, null);
        command.setExecutionDelay(delay);
        execute(context, command, ThreadMode.CurrentThread);
        // Success means the error code is 0 after the synchronous run; any nonzero code yields
        // false.
        return command.getErrorCode() == 0;
    }

    public void addFriends(Context context, Collection<Long> gwfIds, RemoteCallback<Void> callback, ThreadMode mode) {
        AddOneWayFriendsCommand command = new AddOneWayFriendsCommand(context, gwfIds, callback);
        execute(context, command, mode);
    }

    public void removeFriends(Context context, List<Long> friendGwfIds, RemoteCallback<Void> callback, ThreadMode mode) {
        // The constructor takes the callback before the id list, unlike most commands here; no
        // game type is set.
        RemoveOneWayFriendsCommand command = new RemoveOneWayFriendsCommand(context, callback, friendGwfIds);
        execute(context, command, mode);
    }

    public void blockUsers(Context context, List<Long> blockGwfIds, String keyId, RemoteCallback<Void> callback, ThreadMode mode) {
        // keyId is passed through unchanged with the ids to block.
        BlockUsersCommand command = new BlockUsersCommand(context, callback, blockGwfIds, keyId);
        execute(context, command, mode);

    }

    public void fetchBlockedUsers(Context context, RemoteCallback<List<Long>> callback, ThreadMode mode) {
        BlockedListCommand command = new BlockedListCommand(context, callback);
        execute(context, command, mode);
    }

    public void fetchTournamentStats(List<Long> friendGwfIds, Context context, RemoteCallback<Map<String, TournamentPlayer>> callback, ThreadMode mode) {

        // Context is the second parameter here, unlike the other methods. The request is
        // dispatched through the thread pool.
        GetTournamentPlayersRemoteServiceCommand command = new GetTournamentPlayersRemoteServiceCommand(context, callback, friendGwfIds);
        command.setGameType(getGameType());
        executeWithPoolOption(context, command, mode, true);

    }

    public LongSparseArray<Profile> fetchProfiles(Context context, List<WFUser> invPlayers, Profile.ProfileField[] profileFields) {
        // The fields go third here but fourth in fetchProfilesByMap, with null filling the other
        // slot. The list or map type picks the constructor.
        ProfilesCommand command = new ProfilesCommand(context, invPlayers, profileFields, null);
        execute(context, command, ThreadMode.CurrentThread);
        return command.getResult();
    }

    public LongSparseArray<Profile> fetchProfilesByMap(Context context, Map<String, Long> invPlayers, Profile.ProfileField[] profileFields) {
        ProfilesCommand command = new ProfilesCommand(context, invPlayers, null, profileFields);
        execute(context, command, ThreadMode.CurrentThread);
        return command.getResult();
    }

    public String updateProfile(Context context, String firstName, String momDegree, String momDump,
            String momMov, String dadDegree, String dadDump, String dadMov, String facebookToken) {

        // Returns the command's error message rather than a result object; no game type is set.
        ProfileUpdate command = new ProfileUpdate(context, firstName, momDegree, momDump, momMov, dadDegree, dadDump, dadMov, facebookToken);
        execute(context, command, ThreadMode.CurrentThread);
        return command.getErrorMessage();
    }

    public void verifyCredit(Context context, IncentivizedCredit incentivizedCredit, RemoteCallback<Boolean> callback, ThreadMode mode) {
        IncentivizedCreditRequest command = new IncentivizedCreditRequest(context, incentivizedCredit, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }

    public void acceptEula(Context context, RemoteCallback<Void> callback, ThreadMode mode) {
        AcceptEulaRequest command = new AcceptEulaRequest(context, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }

    public void deductUnsentTokens(Context context, int energy, RemoteCallback<JsonObject> callback, ThreadMode mode) {
        // The energy amount goes to the server as given; the reply comes back as raw JSON to the
        // callback.
        EnergyUseRequest command = new EnergyUseRequest(context, energy, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }

    public void joinTournament(Context context, String tournamentId, long [] wordListIds, RemoteCallback<TournamentData> callback, ThreadMode mode) {

        // All tournament requests in this class use the thread pool.
        TournamentJoinRequest command = new TournamentJoinRequest(context, tournamentId, wordListIds, callback);
        command.setGameType(getGameType());
        executeWithPoolOption(context, command, mode, true);
    }

    public void refreshTournament(Context context, long tournamentId, long [] botIds, RemoteCallback<TournamentData> callback, ThreadMode mode) {

        TournamentStatusRequest command = new TournamentStatusRequest(context, tournamentId, botIds, callback);
        command.setGameType(getGameType());
        executeWithPoolOption(context, command, mode, true);

    }

    public void leaveTournament(Context context, long tournamentId, RemoteCallback<Void> callback, long delay, ThreadMode mode) {

        TournamentLeaveRequest command = new TournamentLeaveRequest(context, tournamentId, callback);
        command.setGameType(getGameType());
        // The delay is set before pooled dispatch; in CurrentThread mode it blocks the caller
        // instead.
        command.setExecutionDelay(delay);
        executeWithPoolOption(context, command, mode, true);
    }

    public void sendTournamentMessage(Context context, long tournamentId, String message, RemoteCallback<Void> callback, ThreadMode mode) {

        TournamentMessageRequest command = new TournamentMessageRequest(context, message, tournamentId, callback);
        command.setGameType(getGameType());
        executeWithPoolOption(context, command, mode, true);

    }

    public void fetchFastPlayEvent(Context context, RemoteCallback<FastPlayEventData> callback, ThreadMode mode) {

        FastPlayEventRequest command = new FastPlayEventRequest(context, callback);
        command.setGameType(getGameType());
        executeWithPoolOption(context, command, mode, true);
    }

    public void joinFastPlay(Context context, long eventId, RemoteCallback<FastPlaySessionData> callback, ThreadMode mode) {

        FastPlayJoinRequest command = new FastPlayJoinRequest(context, eventId, callback);
        command.setGameType(getGameType());
        executeWithPoolOption(context, command, mode, true);
    }

    public void fetchFastPlayStatus(Context context, long fastPlayId, RemoteCallback<FastPlayStatus> callback, ThreadMode mode) {

        // Unlike the event and join requests, the status poll is dispatched without the pool.
        FastPlayStatusRequest command = new FastPlayStatusRequest(context, fastPlayId, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }

    public void submitQuickRoundMove(Context context, long id, int tileId, int time, RemoteCallback<Void> callback, long delay, ThreadMode mode) {

        QuickRoundMoveRequest command = new QuickRoundMoveRequest(context, id, tileId, time, callback);
        command.setGameType(getGameType());
        // The delay is carried by the command, and the move goes out without the pool, like
        // sendMove.
        command.setExecutionDelay(delay);
        executeWithPoolOption(context, command, mode, false);
    }

    public void grantCoins(Context context, long tournamentId, RemoteCallback<Integer> callback, ThreadMode mode) {

        GrantCoinsRequest command = new GrantCoinsRequest(context, tournamentId, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }

    public void fetchCurrentUserData(Context context, RemoteCallback<WFUserData> callback, ThreadMode mode) {

        // Passes the constant true to the request along with the callback.
        UserDataRequest command = new UserDataRequest(context, true, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }

    public void grantReward(Context context, RemoteCallback<String> callback, long delay, ThreadMode mode, String throttleToken, String packageId) {

        GrantPackageRemoteServiceCommand command = new GrantPackageRemoteServiceCommand(context, callback, throttleToken, packageId);
        command.setGameType(getGameType());
        // The delay is set before dispatch; throttleToken and packageId are passed through
        // unchanged.
        command.setExecutionDelay(delay);
        execute(context, command, mode);
    }

    public void fetchRedirectUrl(Context context, RemoteCallback<RedirectUrlResult> callback, String url) {

        RedirectUrlRequest command = new RedirectUrlRequest(context, callback, url);
        // The mode is fixed rather than chosen by the caller, so preExecute runs on the calling
        // thread and the work then goes to a RemoteCommandTask.
        execute(context, command, ThreadMode.BackgroundThreadCallbackToUI);
    }


    public List<WFUser> fetchPlayingNowCandidates(Context context) {

        GetPlayingNowCandidatesRemoteServiceCommand command = new GetPlayingNowCandidatesRemoteServiceCommand(context, null);
        command.setGameType(getGameType());
        execute(context, command, ThreadMode.CurrentThread);
        // Synchronous with a null callback; the candidate list is read from getResult after
        // execute returns.
        return command.getResult();
    }

    public WFLeaderboardBatchResult fetchLeaderboardBatch(Context context, Collection<Long> playerIds, Collection<String> boardIds) {

        GetLeaderboardBatchRemoteServiceCommand command = new GetLeaderboardBatchRemoteServiceCommand(context, playerIds, boardIds, null);
        command.setGameType(getGameType());
        execute(context, command, ThreadMode.CurrentThread);
        return command.getResult();
    }

    public WFLeaderboardResult fetchLeaderboard(Context context, String boardId, WFGetLeaderboardRemoteServiceCommand.LeaderboardResourceType resourceType, List<Long> playerIds, int offset, long limit) {

        WFGetLeaderboardRemoteServiceCommand command = new WFGetLeaderboardRemoteServiceCommand(context, boardId, resourceType, playerIds, offset, limit, null);
        command.setGameType(getGameType());
        execute(context, command, ThreadMode.CurrentThread);
        // The cast throws ClassCastException if the command produced any other result type.
        return (WFLeaderboardResult) command.getResult();
    }


    public void submitLeaderboardScore(Context context, long score, String boardId, RemoteCallback<Void> callback, ThreadMode mode) {
        // No game type is set on this command.
        execute(context, new SetScoreTask(context, score, boardId, callback), mode);
    }

    public List<WFLeaderboardEntry> fetchDailyChallengeLeaderboard(Context context, Collection<String> resourceIds, String idType, String baseLimit) {

        // Synchronous, and no game type is set; the limit is passed through as a string.
        LeaderboardCommand command = new LeaderboardCommand(context, resourceIds, idType, baseLimit, null);
        execute(context, command, ThreadMode.CurrentThread);
        return command.getResult();
    }

    public DailyChallengeLeaderboardPlayerData fetchDailyChallengeLeaderboardPlayerData(Context context, String leaderboardName) {

        DailyChallengeLeaderboardCommand command = new DailyChallengeLeaderboardCommand(context, leaderboardName, null);
        // Same pattern as fetchDailyChallengeLeaderboard: a blocking run with a null callback, and
        // no game type.
        execute(context, command, ThreadMode.CurrentThread);
        return command.getResult();
    }


    public void requestZLiveSSOCredentials(Context context, RemoteCallback<Credentials> callback, ThreadMode mode) {
        // The stored game type is attached before dispatch; the credentials reach only the
        // callback.
        TokenRequest command = new TokenRequest(context, callback);
        command.setGameType(getGameType());
        execute(context, command, mode);
    }


    public void loginZLiveUser(Context context, String networkToken,
            RemoteCallback<WFUser> callback, ThreadMode mode) {

        NetworkTokenLoginRequest command = new NetworkTokenLoginRequest(context, networkToken, callback);
        // No game type is set on this login command.
        execute(context, command, mode);
    }

    public WFUser loginWithSsoToken(Context context, String userName) {

        // Holds whatever UserResultCallback stores. Because the command runs on the current
        // thread, all of its post-execute steps finish before user.get() reads it, and the value
        // is null if nothing was stored.
        final AtomicReference<WFUser> user = new AtomicReference<WFUser>(null);
        loginZLiveUser(context,
                userName, new UserResultCallback(this, user), ThreadMode.CurrentThread);
        return user.get();
    }

    public static WFRemoteServiceErrorCode mapHttpStatusToErrorCode(int httpStatus) {
        // Any status not listed maps to Unrecognized; for example, 404 stays Unrecognized while
        // 401 becomes UnauthorizedAccess.
        WFRemoteServiceErrorCode code = WFRemoteServiceErrorCode.Unrecognized;
        switch(httpStatus) {
            case 401:
                code = WFRemoteServiceErrorCode.UnauthorizedAccess;
                break;
            case 500:
                code = WFRemoteServiceErrorCode.InternalServerError;
                break;
            case 418:
                code = WFRemoteServiceErrorCode.AccountMergeInProgress;
                break;
            // 600 to 602 lie outside the standard HTTP range; 601 and 602 both map to
            // NoConnection.
            case 601:
                code = WFRemoteServiceErrorCode.NoConnection;
                break;
            case 602:
                code = WFRemoteServiceErrorCode.NoConnection;
                break;
            case 600:
                code = WFRemoteServiceErrorCode.InternalClientError;
                break;
        }
        return code;
    }
}

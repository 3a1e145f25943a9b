/*
 * Wraps the Facebook SDK session in a lazily created singleton. initialize builds it once,
 * restores or migrates a session, and reloads the cached profile and friend lists from
 * SharedPreferences. Login replaces the active session with a new one, and the SDK reports its
 * status to listener classes that lead on to a profile reload. Profile, friends and permission
 * lookups are async Graph requests whose callbacks use the parse helpers here and saveUser, which
 * writes the same preference files that restoreUser reads. The fields currentUser, fetchInProgress
 * and permissionRequestPending are shared with those listener classes.
 */
package com.meldelix.scramble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.android.FacebookError;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookManager {
    
    private static final String TAG = FacebookManager.class.getSimpleName();
    
    /**
     * Set by the first initialize call; getInstance returns null until then.
     */
    private static FacebookManager instance = null;
    
    /**
     * Later calls ignore their arguments and return the existing instance, so the app id and
     * permissions from the first call stay in effect.
     */
    public static FacebookManager initialize(Context context, String appId, String authPermissions) {
        if (instance == null) {
            instance = new FacebookManager();
            instance.configureSession(context, appId, authPermissions);
        }
        return instance;
    }
    
    /**
     * Static, so it is shared by every caller. PermissionStatusCallback creates it on the first
     * grant and appends each granted set, so a name can appear more than once.
     */
    static List<String> grantedPermissions = null;
    
    /**
     * Set when continueWithPermissions is told not to request friends right away.
     */
    boolean permissionsSkipped = false;
    
    private boolean suppressSso;
    private String appId;
    private Session.Builder sessionBuilder;
    /**
     * The cached profile; null means no user. restoreUser and saveUser set it, a failed login
     * clears it, and isLoggedIn and the friend fetches depend on it.
     */
    SocialProfile currentUser;
    
    /**
     * Time in milliseconds of the latest me/friends request, stamped just before the request is
     * sent.
     */
    long lastFriendsRequestTime;
    
    /**
     * Set by requestPermissions and cleared by PermissionStatusCallback, or at once when there is
     * no active session. While it is set,
     * further permission requests return without doing anything.
     */
    boolean permissionRequestPending;
    /**
     * Set by the profile and friend fetches. Cleared here by cancelPending, by
     * continueWithPermissions when friends are skipped, and by processProfileResponse when its
     * task cannot start.
     */
    boolean fetchInProgress;
    
    private FacebookManager() {
        // inhibit instantiation
    }
    
    public static FacebookManager getInstance() {
        return instance;
    }
    
    /**
     * Throws IllegalArgumentException for a null or empty appId before any field is set.
     */
    private void configureSession(Context context, String appId, String authPermissions) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("Must provide Facebook App Id");
        }
        this.appId = appId;
        this.sessionBuilder = new Session.Builder(context).setApplicationId(appId);
        
        // Prefers a session the SDK already has active, then one loaded from the SDK cache. A
        // failure while loading the cache is only logged, and the code carries on as if there were
        // no session.
        Session activeSession = Session.getActiveSession();
        if (activeSession == null) {
            try {
                activeSession = Session.openActiveSessionFromCache(context);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        
        // With no session at all, a new one is built from the app id and made active, so later
        // Session.getActiveSession calls find one.
        if (activeSession == null) {
            final Session session = this.sessionBuilder.build();
            Session.setActiveSession(session);
            
            // move a token stored under "access_token" into the new session
            final SharedPreferences prefs = context.getSharedPreferences("facebook-session", 
                    Context.MODE_PRIVATE);
            if (prefs.contains("access_token")) {
                final String token = prefs.getString("access_token", null);
                final long expires = prefs.getLong("expires_in", 0L);
                // The token key is removed and committed before the session is opened, so the move
                // happens only once. An expires_in of 0 or less gives a null expiry and leaves
                // that key in place.
                if (token != null) {
                    final SharedPreferences.Editor editor = prefs.edit();
                    editor.remove("access_token");
                    final Date expirationDate;
                    if (expires > 0L) {
                        expirationDate = new Date(expires);
                        editor.remove("expires_in");
                    } else {
                        expirationDate = null;
                    }
                    editor.commit();
                    session.open(AccessToken.createFromExistingAccessToken(token, expirationDate, 
                            null, null, null), null);
                    Session.setActiveSession(session);
                }
            }
            
            // A session that loaded a token but is not yet open is opened for read with the
            // permissions from initialize, using a bare Fragment as the request owner. suppressSso
            // is still false here, because configureSession runs right after the constructor.
            if (session.getState() == SessionState.CREATED_TOKEN_LOADED) {
                final Session.OpenRequest openRequest = 
                        new Session.OpenRequest(new Fragment());
                openRequest.setLoginBehavior(suppressSso ? SessionLoginBehavior.SUPPRESS_SSO 
                        : SessionLoginBehavior.SSO_WITH_FALLBACK);
                openRequest.setPermissions(splitPermissions(authPermissions));
                session.openForRead(openRequest);
            }
        }
        
        // Granted permissions are fetched, with no callback, only when the restored user counts as
        // logged in.
        if (restoreUser(context.getApplicationContext())) {
            fetchGrantedPermissions(null);
        }
    }
    
    /**
     * Takes effect the next time openSession builds a login request.
     */
    public void setSuppressSso(boolean suppress) {
        suppressSso = suppress;
    }
    
    /**
     * Splits the comma list and opens a new session. An exception while setting this up forgets
     * the user and reports failure at once. Otherwise the outcome arrives later through
     * FacebookLoginDialogListener.
     */
    public void login(final Activity activity, final AuthCallback authCallback,
            String authPermissions, final boolean refreshProfile) {
        final List<String> permissions = splitPermissions(authPermissions);
        
        try {
            final FacebookLoginDialogListener loginCallback = new FacebookLoginDialogListener(this, activity, authCallback, 
                    refreshProfile);
            openSession(activity, permissions, loginCallback);
        } catch (Exception e) {
            currentUser = null;
            notifyResult(authCallback, false);
        }
    }
    
    /**
     * Maps a boolean onto the callback: true calls onAuthRequired and false calls onFailure. A
     * null callback is ignored.
     */
    static void notifyResult(AuthCallback cb, boolean success) {
        if (cb != null) {
            if (success) {
                cb.onAuthRequired();
            } else {
                cb.onFailure();
            }
        }
    }
    
    /**
     * onAuthSkipped fires before the profile reload starts, so it always comes before any network
     * result. ReauthCallback wraps the caller's callback and the load flag.
     */
    void reloadUserAfterLogin(Activity activity, AuthCallback cb, boolean loadUser) {
        if (cb != null) {
            cb.onAuthSkipped();
        }
        reloadUser(activity, new ReauthCallback(this, activity, cb, loadUser));
    }
    
    
    
    /**
     * Asks the server whether user_friends is granted. AuthResultListener gets the boolean result
     * together with the same permission list and the immediate-request flag.
     */
    final void requestUserFriendsPermission(final Activity activity, final AuthCallback authCallback, 
            final boolean requestFriendsImmediately) {
        final List<String> perms = Arrays.asList(new String[] { "user_friends" });
        final BooleanCallback callback = new AuthResultListener(this, activity, authCallback, 
                requestFriendsImmediately, perms);
        checkPermissions(perms, callback);
    }
    
    
    
    /**
     * When no immediate request is wanted, the fetch is ended, the skip is recorded and onSuccess
     * is called at once. Otherwise the given permissions are requested, with a SessionListener as
     * the listener.
     */
    void continueWithPermissions(Activity activity, AuthCallback authCallback, 
            boolean requestFriendsImmediately, List<String> perms) {
        if (!requestFriendsImmediately) {
            fetchInProgress = false;
            permissionsSkipped = true;
            if (authCallback != null) {
                authCallback.onSuccess();
            }
        } else {
            requestPermissions(activity, perms, new SessionListener(this, activity, authCallback));
        }
    }
    
    /**
     * The friends result goes to FriendsLoadCallback, which wraps the caller's callback.
     */
    void loadFriends(Activity activity, AuthCallback authCallback) {
        fetchFriends(activity, new FriendsLoadCallback(this, authCallback));
    }
    
    /**
     * Needs an active session, which receives the activity result so that a pending login or
     * permission flow can finish.
     */
    public void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {
        Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
    }
    
    /**
     * True when a refresh is forced or no user is cached; otherwise the time-based check in
     * isRefreshDue decides.
     */
    public boolean needsRefresh(Context context, boolean refreshProfile) {
        boolean result = (refreshProfile || getCurrentUser() == null);
        
        if (!result) {
            result = isRefreshDue(context);
        }
        
        return result;
    }
    
    
    /**
     * last_updated is stamped before the reload starts, so isRefreshDue reports false afterwards
     * even if the reload fails.
     */
    public void refreshSession(Context context, final LoginResultCallback callback) {
        saveLastUpdated(context);
        reloadUser(context, callback);
    }
    
    /**
     * apply writes to disk asynchronously, but the in-memory value is visible at once to
     * isRefreshDue.
     */
    private void saveLastUpdated(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("facebook-session", 
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_updated", System.currentTimeMillis());
        editor.apply();
    }
    
    public boolean isFetchInProgress() {
        return fetchInProgress;
    }
    
    /**
     * A cancelled Facebook dialog ends the fetch that was waiting on it.
     */
    public void cancelPending(Context context) {
        fetchInProgress = false;
    }
    
    
    /**
     * The request has no graph path and carries only method=auth.expireSession. AsyncRequestRunner
     * runs it on the UI thread, and FacebookLogoutRequestCallback gets the result.
     */
    public void expireSession(Context context, final LoginResultCallback callback) {
        final Bundle params = new Bundle();
        params.putString("method", "auth.expireSession");
        
        final Session session = Session.getActiveSession();
        final Request request = new Request(session, null, params, HttpMethod.GET);
        final FacebookLogoutRequestCallback listener = new FacebookLogoutRequestCallback(this, context, callback); 
        request.setCallback(listener);
        
        ThreadUtils.runOnUiThread(new AsyncRequestRunner(this, request));
    }
    
    public SocialProfile getCurrentUser() {
        return currentUser;
    }
    
    /**
     * Sends to a single user through sendRequestToUsers. The data argument ends up as the dialog
     * title, and no extra parameters are added.
     */
    public void sendRequest(Context context, String userId, String message, String data, 
            LoginResultCallback callback) {
        sendRequestWithData(context, userId, message, data, null, callback);
    }
    
    public void sendRequestWithData(Context context, String userId, String message, String postUrl, 
            Map<String, String> params, LoginResultCallback callback) {
        sendRequestToUsers(context, new String[] { userId }, message, postUrl, params, callback);
    }
    
    /**
     * Shows a Facebook requests dialog addressed to the given users. {@code postUrl} is used as 
     * the dialog title; non-empty entries of {@code params} are passed on as extra parameters.
     */
    public void sendRequestToUsers(final Context context, final String[] userIds, 
            final String message, final String postUrl, final Map<String, String> params,
            final LoginResultCallback callback) {
        
        final WebDialog.OnCompleteListener listener = new DialogCompleteListener(this, context, 
                callback);
        
        final Bundle parameters = new Bundle();
        
        // Ids are joined with commas and the trailing comma is dropped, so {"1","2"} gives "1,2".
        // A null or empty array leaves out the to parameter.
        if (userIds != null) {
            if (userIds.length > 0) {
                StringBuilder userIdList = new StringBuilder();
                for (int i = 0; i < userIds.length; i++) {
                    userIdList.append(userIds[i]).append(",");
                }
                userIdList.deleteCharAt(userIdList.length() - 1);

                parameters.putString("to", userIdList.toString());
            }
        }
        // message is always put, even when null.
        parameters.putString("message", message);
        if (postUrl != null) {
            parameters.putString("title", postUrl);
        }
        
        // Extra entries are added after message and title, so a non-empty value under either key
        // replaces them.
        if (params != null) {
            for (String key : params.keySet()) {
                String val = params.get(key);
                if (val != null && val.length() > 0) {
                    parameters.putString(key, val);
                }
            }
        }
        
        // Built on the current active session; completion goes to DialogCompleteListener with the
        // caller's callback.
        final WebDialog requestDialog = (new WebDialog.RequestsDialogBuilder(context,
                Session.getActiveSession(), parameters)).setOnCompleteListener(listener).build();
        requestDialog.show();
    }
    
    
    /**
     * Requests the specified permissions from the user. If all of them are granted, 
     * onAllowed() of the listener is called, otherwise onDenied(). While a request is pending 
     * the permissionRequestPending flag is set and further calls are no-ops. If there is no 
     * active session, onDenied() is called right away.
     */
    public void requestPermissions(final Activity activity,
            final List<String> requiredPermissions, final PermissionListener listener) {
        if (permissionRequestPending) {
            return;
        }
        
        permissionRequestPending = true;
        Session currentSession = Session.getActiveSession();
        if (currentSession == null) {
            permissionRequestPending = false;
            if (listener != null) {
                listener.onDenied();
            }
        } else {
            // The request and its status callback are prepared here. PermissionRequestRunnable
            // issues the SDK call through ThreadUtils, and PermissionStatusCallback later clears
            // the pending flag.
            final Session.NewPermissionsRequest reauthRequest = 
                    new Session.NewPermissionsRequest(activity, requiredPermissions);
            final Session.StatusCallback statusCallback = new PermissionStatusCallback(this, 
                    currentSession, listener, requiredPermissions);
            reauthRequest.setCallback(statusCallback);
            ThreadUtils.runOnUiThreadImmediate(new PermissionRequestRunnable(this, currentSession, 
                    reauthRequest));
        }
    }
    
    /**
     * True only with an active session whose permission list contains every requested name. An
     * empty request list is true whenever the session's list is non-null.
     */
    public static boolean hasPermissions(List<String> permissions) {
        boolean result = false;
        final Session session = Session.getActiveSession();
        if (session != null) {
            final List<String> currentPermissions = session.getPermissions();
            if (currentPermissions != null && currentPermissions.containsAll(permissions)) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Checks against the server's me/permissions answer rather than the session's cached list;
     * PermissionCheckCallback turns that answer into a boolean for callback.
     */
    private static void checkPermissions(List<String> permissions, BooleanCallback callback) {
        fetchGrantedPermissions(new PermissionCheckCallback(callback, permissions));
    }
    
    /**
     * Asynchronous GET on the active session. callback may be null, as it is when called from
     * configureSession.
     */
    private static void fetchGrantedPermissions(LoginResultCallback callback) {
        final Request request = new Request(Session.getActiveSession(), "me/permissions", null, 
                HttpMethod.GET);
        request.setCallback(new GraphRequestCallback(callback));
        request.executeAsync();
    }
    
    /**
     * Collects the names whose status equals granted, ignoring case. For example, data
     * [{permission:email,status:granted},{permission:user_friends,status:declined}] yields
     * [email]. A missing response or body gives an empty list, and entries without a status are
     * skipped.
     */
    static List<String> parseGrantedPermissions(Response response) {
        List<String> result = new ArrayList<String>();
        if (response != null) {
            GraphObject body = response.getGraphObject();
            if (body != null) {
                Object dataElement = body.getProperty("data");
                // The data property is reparsed from its string form with Gson, and the cast
                // expects a JSON array.
                JsonArray data = (JsonArray)new JsonParser().parse(dataElement.toString());
                if (data != null) {
                    final int count = data.size();
                    for (int i = 0; i < count; ++i) {
                        final JsonObject permission = data.get(i).getAsJsonObject();
                        if (permission != null && permission.has("status")) {
                            final String status = permission.get("status").getAsString();
                            final String name = permission.get("permission").getAsString();
                            if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("granted")) {
                                result.add(name);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
    
    private void openSession(Activity activity, List<String> permissions, 
            WebDialog.OnCompleteListener callback) {
        
        final Session.OpenRequest openRequest = new Session.OpenRequest(activity);
        final Session.StatusCallback statusCallback = new SessionStatusCallback(this, callback, 
                openRequest);
        
        // Any active session is closed and replaced, so each login starts from a new, unopened
        // session built from the app id. Errors while closing are swallowed.
        Session session = Session.getActiveSession();
        if (session != null) {
            try {
                session.close();
            } catch (Exception e) {
                // a failure closing the old session is ignored
            }
            session = this.sessionBuilder.build();
            Session.setActiveSession(session);
        } else {
            session = this.sessionBuilder.build();
            Session.setActiveSession(session);
        }
        
        // SSO is skipped when setSuppressSso(true) was called. The status callback gets the dialog
        // listener and the open request.
        openRequest.setLoginBehavior(suppressSso ? SessionLoginBehavior.SUPPRESS_SSO 
                : SessionLoginBehavior.SSO_WITH_FALLBACK);
        openRequest.setPermissions(permissions);
        openRequest.setCallback(statusCallback);
        session.openForRead(openRequest);
    }
    
    /**
     * True only when the active session is open, not closed, and a profile is cached. An open
     * session with no user counts as logged out.
     */
    public boolean isLoggedIn() {
        boolean result = false;
        final Session session = Session.getActiveSession();
        final boolean isOpen = session != null && session.isOpened();
        if (isOpen) {
            final boolean backgrounded = session.isClosed();
            if (isOpen && !backgrounded) {
                if (currentUser != null) {
                    result = true;
                }
            }
        }
        return result;
    }
    
    public boolean hasAccessToken() {
        return getAccessToken() != null;
    }
    
    /**
     * Null when isLoggedIn is false, so hasAccessToken also needs a cached user.
     */
    public String getAccessToken() {
        return isLoggedIn() ? Session.getActiveSession().getAccessToken() : null;
    }
    
    /**
     * currentUser is replaced even when user is null; in that case nothing is written and false is
     * returned.
     */
    public boolean saveUser(Context context, SocialProfile user) {
        currentUser = user;
        final SharedPreferences prefs = context.getSharedPreferences("facebook-session", 
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        boolean result = false;
        if (this.currentUser != null) {
            result = true;
            editor.putString("fb_id", currentUser.getId());
            // These keys must match the ones read in restoreUser.
            editor.putString("email", currentUser.getEmail());
            editor.putString("first_name", currentUser.getFirstName());
            editor.putString("last_name", currentUser.getLastName());
            editor.putString("cover_url", currentUser.getCoverPhotoUrl());
            editor.putInt("fb_cover_photo_offset_", currentUser.getCoverPhotoOffset());

            // result stays true only if every commit succeeds, and &= still runs the later commits
            // after one fails.
            result &= editor.commit();
            
            final SharedPreferences friendsPrefs = context.getSharedPreferences("app_facebook_friends", 
                    Context.MODE_PRIVATE);
            final SharedPreferences.Editor friendsEditor = friendsPrefs.edit();

            // A friend file is cleared and rewritten only when the new list has entries, so an
            // empty list leaves the old entries on disk; the other two files follow the same rule.
            if (currentUser.getFriendCount() > 0) {
                friendsEditor.clear();
                final List<FacebookFriend> friends = currentUser.getFriendsCopy();
                for (FacebookFriend friend : friends) {
                    friendsEditor.putString(friend.getId(), friend.getName());
                }
            }
            result &= friendsEditor.commit();
            
            final SharedPreferences invitablePrefs = context.getSharedPreferences("invitable_facebook_friends", 
                    Context.MODE_PRIVATE);
            final SharedPreferences.Editor invitableEditor = invitablePrefs.edit();

            if (currentUser.getTaggableFriendCount() > 0) {
                invitableEditor.clear();
                final List<PictureFriend> friends = currentUser.getTaggableFriendsCopy();
                for (PictureFriend friend : friends) {
                    // Each value is the friend's JSON string keyed by id, which
                    // PictureFriend.fromJson reads back in restoreUser.
                    invitableEditor.putString(friend.getId(), friend.toJsonString());
                }
            }
            result &= invitableEditor.commit();
            
            final SharedPreferences allPrefs = context.getSharedPreferences("all_facebook_friends", 
                    Context.MODE_PRIVATE);
            final SharedPreferences.Editor allEditor = allPrefs.edit();
            if (currentUser.getAllFriendCount() > 0) {
                allEditor.clear();
                for (FacebookFriend friend : currentUser.getAllFriendsCopy()) {
                    allEditor.putString(friend.getId(), friend.getName());
                }
            }
            result &= allEditor.commit();
        }
        
        // last_updated advances only after a fully successful save.
        if (result) {
            saveLastUpdated(context);
        }
        
        return result;
    }
    
    /**
     * Rebuilds currentUser from the session preferences and the three friend files, then returns
     * isLoggedIn. A restored user without an open session therefore gives false. If the stored id
     * is not valid, currentUser keeps its previous value.
     */
    public boolean restoreUser(Context context) {
        
        final SharedPreferences prefs = context.getSharedPreferences("facebook-session", 
                Context.MODE_PRIVATE);
        
        String fbId = null;
        try {
            fbId = prefs.getString("fb_id", null);
        } catch (ClassCastException e) {
            // migrate an id that was stored as a long
            long tmp = prefs.getLong("fb_id", -1l);
            // -1 stands for no stored id, and in that case nothing is rewritten.
            if (tmp == -1l) {
                fbId = null;
            } else {
                fbId = String.valueOf(tmp);
            }
            if (!TextUtils.isEmpty(fbId)) {
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putString("fb_id", fbId);
                editor.commit();
            }
        }
        
        if (WFUser.isValidFacebookId(fbId)) {
            String firstName = prefs.getString("first_name", null);
            String lastName = prefs.getString("last_name", null);
            String email = prefs.getString("email", null);
            String coverPhotoUrl = prefs.getString("cover_url", null);
            // Missing name, email and cover fields restore as null, and a missing offset as 0.
            int coverPhotoOffset = prefs.getInt("fb_cover_photo_offset_", 0);
            currentUser = new SocialProfile(fbId, firstName, lastName, email, 
                    coverPhotoUrl, coverPhotoOffset);
        }
        
        if (currentUser != null) {
            
            final SharedPreferences friendsPrefs = context.getSharedPreferences("app_facebook_friends", 
                    Context.MODE_PRIVATE);
            // Keys are friend ids and values are names, as saveUser wrote them. An empty result
            // leaves the profile's friend list unchanged.
            final Map<String, ?> allPrefs = friendsPrefs.getAll();
            final List<FacebookFriend> friends = new ArrayList<FacebookFriend>(allPrefs.size());
            for (String key : allPrefs.keySet()) {
                try {
                    FacebookFriend friend = new FacebookFriend(key, 
                            friendsPrefs.getString(key, null));
                    friends.add(friend);
                } catch (NumberFormatException nfe) {
                    // skip malformed entries
                }
            }
            if (friends.size() > 0) {
                currentUser.setFriends(friends);
            }
            
            final SharedPreferences invitablePrefs = context.getSharedPreferences("invitable_facebook_friends", 
                    Context.MODE_PRIVATE);
            final Map<String, ?> allInvitablePrefs = invitablePrefs.getAll();
            final List<PictureFriend> invitableFriends = new ArrayList<PictureFriend>(allInvitablePrefs.size());
            for (String key : allInvitablePrefs.keySet()) {
                try {
                    PictureFriend friend = PictureFriend.fromJson(key, 
                            invitablePrefs.getString(key, null));
                    if (friend != null) {
                        invitableFriends.add(friend);
                    }
                } catch (NumberFormatException nfe) {
                    // skip malformed entries
                }
            }
            if (invitableFriends.size() > 0) {
                currentUser.setTaggableFriends(invitableFriends);
            }
            
            final SharedPreferences allPrefPrefs = context.getSharedPreferences("all_facebook_friends", 
                    Context.MODE_PRIVATE);
            final Map<String, ?> allFriendPrefs = allPrefPrefs.getAll();
            final List<FacebookFriend> allFriends = new ArrayList<FacebookFriend>(
                    allFriendPrefs.size());
            for (String key : allFriendPrefs.keySet()) {
                try {
                    FacebookFriend friend = new FacebookFriend(key, 
                            allPrefPrefs.getString(key, null));
                    allFriends.add(friend);
                } catch (NumberFormatException nfe) {
                    // skip malformed entries
                }
            }
            // Only the all-friends list is sorted on restore; the other two keep the order that
            // getAll returns.
            if (allFriends.size() > 0) {
                Collections.sort(allFriends, FacebookFriend.NAME_COMPARATOR);
                currentUser.setAllFriends(allFriends);
            }
        }
        
        return isLoggedIn();
    }
    
    /**
     * Clears only facebook-session. The three friend files stay, and currentUser in memory is not
     * reset.
     */
    public void clearSession(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("facebook-session", 
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }
    
    public void refreshProfile(Context context) {
        // Runs only when online and logged in; OAuthErrorHandler receives the me response.
        if (AndroidUtils.isNetworkAvailable(context) && isLoggedIn()) {
            
            final Request request = new Request(Session.getActiveSession(), "me", null, 
                    HttpMethod.GET);
            request.setCallback(new OAuthErrorHandler(this, context));
            request.executeAsync();
        }
    }
    
    /**
     * Compares the time since last_updated with the session manager's fb-refresh-rate-limit, which
     * defaults to 43200000 ms (12 hours). With no stamp, lastUpdated is 0, so a refresh is due.
     */
    public static boolean isRefreshDue(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("facebook-session", 
                Context.MODE_PRIVATE);
        long lastUpdated = prefs.getLong("last_updated", 0l);
        long now = System.currentTimeMillis();
        return (now - lastUpdated) > Services.getSessionManager().getLong("fb-refresh-rate-limit", 
                43200000L);
    }
    
    private void fetchUserProfile(final Context context, final LoginResultCallback callback) {
        // Set before sending. The requested fields are joined as
        // id,first_name,last_name,email,cover, and ProfileCallback gets the result.
        fetchInProgress = true;
        
        final Bundle params = new Bundle();
        
        final StringBuilder profileFields = new StringBuilder(80);
        
        profileFields.append("id")
            .append(",").append("first_name")
            .append(",").append("last_name")
            .append(",").append("email")
            .append(",").append("cover");
        
        params.putString("fields", profileFields.toString());
        
        final Session session = Session.getActiveSession();
        final Request request = new Request(session, "me", params, HttpMethod.GET);
        
        final ProfileCallback profileCallback = new ProfileCallback(this, callback, context);
        
        request.setCallback(profileCallback);
        request.executeAsync();
    }
    
    /**
     * Processes a profile response in a background task. If the task cannot be started, the 
     * fetch is marked as finished and the callback, if any, is notified of the failure.
     */
    void processProfileResponse(Context context, Response response, LoginResultCallback callback) {
        try {
            final ProfileParseTask parseTask = new ProfileParseTask(this, response, callback, 
                    context);
            parseTask.executePooled();
        } catch (Exception e) {
            fetchInProgress = false;
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
    
    // friends
    
    final void fetchFriends(final Context context, final LoginResultCallback callback) {
        // Without a cached user no request is sent and only onFailure is called.
        if (currentUser == null) {
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            fetchInProgress = true;
            final Session session = Session.getActiveSession();

            final Bundle params = new Bundle();
            // Asks for up to 5000 friends in one request.
            params.putInt("limit", 5000);

            final Request friendsRequest = new Request(session, "me/friends", params, HttpMethod.GET);

            final FriendsRequestCallback listener = new FriendsRequestCallback(this, callback, 
                    context);
            friendsRequest.setCallback(listener);
            lastFriendsRequestTime = System.currentTimeMillis();
            friendsRequest.executeAsync();
        }
    }
    
    
    
    final void fetchInvitableFriends(final Context context, final LoginResultCallback callback) {
        if (currentUser == null) {
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            fetchInProgress = true;
            final Session session = Session.getActiveSession();
            final Bundle params = new Bundle();
            // Asks for 50 invitable friends at a time, with name and a square picture sized from
            // the dimension resource. For example, 96 px gives name, picture.width(96).height(96).
            params.putInt("limit", 50);

            final StringBuilder fields = new StringBuilder(80);
            final int pictureSize = context.getResources().getDimensionPixelSize(
                    R.dimen.stats_facebook_profile_image_size);
            fields.append("name")
                .append(", picture.width(").append(pictureSize).append(")")
                .append(".height(").append(pictureSize).append(")");

            params.putString("fields", fields.toString());

            final Request invitablesRequest = new Request(session, "me/invitable_friends", params, 
                    HttpMethod.GET);
            final InvitableFriendsCallback listener = new InvitableFriendsCallback(this, callback);
            invitablesRequest.setCallback(listener);
            invitablesRequest.executeAsync();
        }
    }
    
    private void reloadUser(Context context, LoginResultCallback callback) {
        
        // The profile result passes through ChainedSuccessCallback, which gets the context and the
        // caller's callback.
        final LoginResultCallback reloadCallback = new ChainedSuccessCallback(this, context, callback);
        
        fetchUserProfile(context, reloadCallback);
    }
    
    /**
     * first_name, last_name and id are required, and a missing one (or a null props) ends in null.
     * email and cover are optional; cover.source is the photo URL and offset_y defaults to 0.
     */
    static SocialProfile parseUser(JSONObject props) {
        SocialProfile result = null;
        
        // map props to user
        try {
            String firstName = props.getString("first_name");
            String lastName = props.getString("last_name");
            String id = props.getString("id");
            String email = props.optString("email", null);
            
            final JSONObject cover = props.optJSONObject("cover");
            final String coverPhotoUrl = (cover == null) ? null : 
                cover.optString("source", null);
            final int offset = (cover == null) ? 0 : cover.optInt("offset_y", 0);

            result = new SocialProfile(id, firstName, lastName, email, coverPhotoUrl, 
                    offset);
        } catch (FacebookError e) {
            // no profile is returned
        } catch (Exception e) {
            // no profile is returned
        }
        
        return result;
    }
    
    /**
     * Expects {@code props} to be an object with an array property called "data" inside, 
     * optionally nested under {@code arrayKey}. Records without a name or id are skipped and 
     * the result is sorted by name.
     * 
     * @param props
     * @param arrayKey key of the nested object holding "data", or empty to use {@code props}
     * @return the friends, or null if there is no such object
     * @throws JSONException
     */
    static List<FacebookFriend> parseFriends(JSONObject props, String arrayKey) 
    throws JSONException {
        
        List<FacebookFriend> result = null;
        
        JSONObject tmp = props;
        // With an empty arrayKey, props itself is searched. A missing nested object returns null,
        // while a missing data array returns an empty list.
        if (!TextUtils.isEmpty(arrayKey) && tmp != null) {
            tmp = tmp.optJSONObject(arrayKey);
        }
        
        if (tmp != null) {
            
            final JSONArray array = tmp.optJSONArray("data");
            
            if (array != null) {
                result = new ArrayList<FacebookFriend>(array.length());

                for (int i = 0; i < array.length(); ++i) {
                    final JSONObject record = array.getJSONObject(i);
                    if (record == null) {
                        continue;
                    }
                    // getString throws JSONException when name or id is absent, and that ends the
                    // whole parse; the check below skips only empty values.
                    String name = record.getString("name");
                    String id = record.getString("id");

                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
                        FacebookFriend friend = new FacebookFriend(id, name);
                        result.add(friend);
                    }
                }
                
                // Sorted with FacebookFriend.NAME_COMPARATOR before returning.
                Collections.sort(result, FacebookFriend.NAME_COMPARATOR);
            } else {
                result = new ArrayList<FacebookFriend>(0);
            }
        }
        
        return result;
    }
    
    /**
     * Expects {@code props} to be an object with an array property called "data" inside, 
     * optionally nested under {@code arrayKey}. Records without a name or id are skipped and 
     * the result is sorted by name.
     * 
     * @param props
     * @param arrayKey key of the nested object holding "data", or empty to use {@code props}
     * @return the invitable friends, or null if there is no such object
     * @throws JSONException
     */
    List<PictureFriend> parseInvitableFriends(JSONObject props, String arrayKey) 
    throws JSONException {
        
        List<PictureFriend> result = null;
        
        JSONObject tmp = props;
        if (!TextUtils.isEmpty(arrayKey) && tmp != null) {
            tmp = tmp.optJSONObject(arrayKey);
        }
        
        if (tmp != null) {
            
            final JSONArray array = tmp.optJSONArray("data");
            
            if (array != null) {
                result = new ArrayList<PictureFriend>(array.length());

                for (int i = 0; i < array.length(); ++i) {
                    final JSONObject record = array.getJSONObject(i);
                    if (record == null) {
                        continue;
                    }
                    final String name = record.getString("name");
                    final String id = record.getString("id");
                    // picture is required. A record without it throws, as does a picture without
                    // data or url.
                    final String pictureUrl = parsePictureUrl(record.getJSONObject(
                            "picture"));

                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                        PictureFriend friend = new PictureFriend(id, name, pictureUrl);
                        result.add(friend);
                    }
                }
                
                Collections.sort(result, FacebookFriend.NAME_COMPARATOR);
            } else {
                result = new ArrayList<PictureFriend>(0);
            }
        }
        
        return result;
    }
    
    private String parsePictureUrl(JSONObject picture) throws JSONException {
        String pictureUrl = null;
        if (picture != null) {
            JSONObject data = picture.getJSONObject("data");
            if (data != null) {
                pictureUrl = data.getString("url");
            }
        }
        return pictureUrl;
    }

    /**
     * Splits on commas and trims each token, so "email, user_friends" gives [email, user_friends].
     * An empty string gives one empty token, and the list from Arrays.asList is fixed-size.
     */
    public static List<String> splitPermissions(String permissions) {
        String[] tokens = permissions.split(",");
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = tokens[i].trim();
        }
        return Arrays.asList(tokens);
    }
    
    /**
     * With cached taggable friends, their names are passed as suggestions; otherwise the dialog is
     * filtered to app_non_users. The dialog result goes to NoopCompleteListener.
     */
    public void showRequestDialog(Activity activity, String title, String message) {
        final Bundle params = new Bundle();
        if (!TextUtils.isEmpty(title)) {
            params.putString("title", title);
        }
        if (!TextUtils.isEmpty(message)) {
            params.putString("message", message);
        }
        if (currentUser != null && currentUser.getTaggableFriendCount() > 0) {
            final String joinedNames = TextUtils.join(",", currentUser.getTaggableFriendNames());
            params.putString("suggestions", joinedNames);
        } else {
            params.putString("filters", "app_non_users");
        }
        final WebDialog dialog = (new WebDialog.RequestsDialogBuilder(activity, 
                Session.getActiveSession(), params))
                .setOnCompleteListener(new NoopCompleteListener(this))
                .build();
        dialog.show();
    }
    
}

/*
 * Wraps the ZLiveSSO library as a process-wide singleton that holds the current user's credentials
 * and session token. init must run before getInstance; it sets up ZLiveSSO with a
 * ZLiveSSOListener. refreshIfStale reads a timestamp kept in the zlivessomanager preferences to
 * decide whether to ask the friends manager for fresh credentials. ZLiveSSOUpdateCallback then
 * saves the result through saveUser, or clears those preferences on error.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.zlive.ZLiveSSO;

public class ZLiveSSOManager
{
    public static ZLiveSSOManager getInstance()
    {
        if(instance == null)
            throw new IllegalStateException("Please initialize first by calling init(Context)");
        else
            return instance;
    }

    public static void init(Context context)
    {
        init(context, ZLiveSSO.AccountMode.ACCOUNT_MODE_AUTOMATIC);
    }

    public static void init(Context context, ZLiveSSO.AccountMode accountMode)
    {
        if(context == null)
            throw new NullPointerException("Please provide a proper context to initialize with");
        // A second init is ignored, even when it passes a different account mode.
        if(instance == null)
            instance = new ZLiveSSOManager(context.getApplicationContext(), accountMode);
    }

    private ZLiveSSOManager(Context context, ZLiveSSO.AccountMode accountMode)
    {
        Context applicationContext = context.getApplicationContext();
        ZLiveSSO.setDebugEnabled(false);
        ZLiveSSOListener listener = new ZLiveSSOListener(this, applicationContext);
        ZLiveSSO.init(listener, accountMode);
    }

    public String getSessionId()
    {
        return loadCurrentUser().networkToken;
    }

    public void resetSession(Context context)
    {
        clearUser();
        clearPreferences(context);
    }

    public void refreshIfStale(Context context)
    {
        // Time is kept in whole seconds, matching CACHE_DURATION_SECONDS and the stored
        // last_update.
        long now = System.currentTimeMillis() / 1000L;
        SharedPreferences preferences = context.getSharedPreferences("zlivessomanager", Context.MODE_PRIVATE);
        long lastUpdate = preferences.getLong("last_update", 0L);
        SharedPreferences.Editor editor = preferences.edit();
        String token = loadCurrentUser().networkToken;
        // Refresh right away without a token, otherwise only once the cached one is too old
        if(token == null || token.length() == 0)
        {
            refreshFromServer(context);
            // The timestamp is written as soon as the request is issued, not when credentials
            // arrive. ZLiveSSOUpdateCallback clears these preferences on error, so last_update
            // then falls back to 0.
            editor.putLong("last_update", now).commit();
        } else
        if(now > lastUpdate + CACHE_DURATION_SECONDS)
        {
            refreshFromServer(context);
            editor.putLong("last_update", now).commit();
        }
    }

    public void refreshFromServer(Context context)
    {
        ZLiveSSOUpdateCallback updateCallback = new ZLiveSSOUpdateCallback(this, context);
        ManagerRegistry.getFriendsManager().requestZLiveSSOCredentials(context, updateCallback, ThreadMode.BackgroundThread);
    }

    private static Credentials loadCurrentUser()
    {
        ZLiveSSO sso = ZLiveSSO.getInstance();
        String token = sso.getToken();
        Credentials credentials = sso.getCredentials();
        // A token held by the library wins over the one inside the credentials, and the returned
        // credentials object is updated in place to match.
        if(token != null && !token.equals(credentials.networkToken))
            credentials.networkToken = token;
        return credentials;
    }

    static void saveUser(Credentials credentials)
    {
        ZLiveSSO sso = ZLiveSSO.getInstance();
        sso.setCredentials(credentials);
        sso.setToken(credentials.networkToken);
    }

    private static void clearUser()
    {
        ZLiveSSO sso = ZLiveSSO.getInstance();
        sso.invalidateToken();
        // The stored credentials are replaced with empty strings, so later reads no longer see the
        // previous user's fields.
        Credentials credentials = new Credentials("", "", "", "", "");
        sso.setCredentials(credentials);
    }

    static void clearPreferences(Context context)
    {
        context.getSharedPreferences("zlivessomanager", Context.MODE_PRIVATE).edit().clear().commit();
    }

    static final String TAG = ZLiveSSOManager.class.getSimpleName();
    private static ZLiveSSOManager instance = null;
    private static long CACHE_DURATION_SECONDS = 0x93a80L;
    private static long UPDATE_INTERVAL_SECONDS = 60L;

}

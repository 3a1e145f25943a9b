/*
 * Receives the result of the credentials request made by ZLiveSSOManager.refreshFromServer.
 * Credentials delivered through onPostExecute are checked and then saved through
 * ZLiveSSOManager.saveUser. Each failure, whether reported by the request or found by the checks
 * here, is logged and clears the manager's stored preferences.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

class ZLiveSSOUpdateCallback extends RemoteCallback
{

    ZLiveSSOUpdateCallback(ZLiveSSOManager manager, Context context)
    {
        super();
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onComplete(int requestId, Object result)
    {
        onUserLoaded(requestId, (Credentials)result);
    }

    @Override
    public void onPostExecute(int requestId, int first, int second, boolean firstFlag, boolean secondFlag, Object result)
    {
        refreshCredentials(requestId, first, second, firstFlag, secondFlag, (Credentials)result);
    }

    @Override
    public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String message)
    {
        Log.e(ZLiveSSOManager.TAG, (new StringBuilder()).append("ZLiveSSOUpdate failed. Error: ").append(message).toString());
        // Clearing the preferences removes last_update, so the next refreshIfStale reads 0 for it.
        ZLiveSSOManager.clearPreferences(context);
    }

    public void onUserLoaded(int requestId, Credentials credentials)
    {
    }

    public void refreshCredentials(int requestId, int first, int second, boolean firstFlag, boolean secondFlag, Credentials credentials)
    {
        // Token, zid and expiry must all be non-empty; otherwise the result is reported as an
        // internal server error and nothing is saved.
        if(TextUtils.isEmpty(credentials.networkToken) || TextUtils.isEmpty(credentials.zid) || TextUtils.isEmpty(credentials.tokenExpires))
        {
            onError(requestId, WFRemoteServiceErrorCode.InternalServerError, "ZLiveSSO information was empty");
            return;
        }
        // A result with session data but no username or account is reported as user not found, and
        // nothing is saved.
        if(TextUtils.isEmpty(credentials.username) || TextUtils.isEmpty(credentials.account))
        {
            onError(requestId, WFRemoteServiceErrorCode.UserNotFound, "ZLiveSSO could not find current user");
            return;
        } else
        {
            ZLiveSSOManager.saveUser(credentials);
            return;
        }
    }

    final Context context;
    final ZLiveSSOManager manager;
}

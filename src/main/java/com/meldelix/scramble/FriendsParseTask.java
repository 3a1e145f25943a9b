/*
 * Background task that turns a successful friends Graph response into the current user's friend
 * list. doInBackground delegates to fetchFriends, and onPostExecute passes that result to
 * applyFriends. A parse error is reported inside fetchFriends and yields null, which makes
 * applyFriends stop right after logging the response time.
 */
package com.meldelix.scramble;

import com.facebook.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class FriendsParseTask extends BackgroundTask
{

    final FriendsRequestCallback parent;
    final Response response;

    FriendsParseTask(FriendsRequestCallback requestCallback, Response friendsResponse)
    {
        parent = requestCallback;
        response = friendsResponse;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return fetchFriends((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        applyFriends((List)result);
    }

    /**
     * Parses the response's inner JSON with FacebookManager.parseFriends. On a JSONException it
     * clears fetchInProgress and reports failure here, then returns null.
     */
    protected List<FacebookFriend> fetchFriends(Void... params)
    {
        JSONObject responseJson = response.getGraphObject().getInnerJSONObject();
        List friends = null;
        try
        {
            friends = FacebookManager.parseFriends(responseJson, null);
        }
        catch(JSONException e)
        {
            parent.manager.fetchInProgress = false;
            if(parent.callback != null)
                parent.callback.onFailure();
        }
        return friends;
    }

    protected void applyFriends(List<FacebookFriend> friends)
    {
        String networkType = AppInfoHelper.getNetworkType(parent.context);
        String versionName = AppInfoHelper.getVersionName(parent.context);
        // Elapsed whole seconds since the request was sent, truncated by integer division: 12,999
        // ms gives 12.
        long secondsToRespond = (System.currentTimeMillis() - parent.manager.lastFriendsRequestTime) / 1000L;
        Services.getAnalytics().countEvent(ScrambleAnalytics.ZtCounter.SERVER_PERFORMANCE_TRACKING, "load_facebook_friends", "time_to_respond",
                networkType, versionName, null, secondsToRespond, null);
        // The timing event was counted before this check, so failed parses are timed too. Their
        // failure was already reported in fetchFriends.
        if(friends == null)
            return;
        // currentUser must be non-null here. Friends are replaced, allFriends is rebuilt, and the
        // user is saved before the flag is cleared and success is reported.
        parent.manager.currentUser.setFriends(friends);
        parent.manager.currentUser.mergeFriendLists();
        parent.manager.saveUser(parent.context, parent.manager.currentUser);
        parent.manager.fetchInProgress = false;
        if(parent.callback != null)
            parent.callback.onSuccess();
    }
}

package com.meldelix.scramble;

import com.facebook.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class FriendsParseTask extends BackgroundTask
{

    final FriendsRequestCallback parent;
    final Response response;

    FriendsParseTask(FriendsRequestCallback friendsrequestcallback, Response response1)
    {
        parent = friendsrequestcallback;
        response = response1;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return fetchFriends((Void[])aobj);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        applyFriends((List)obj);
    }

    /**
     * Runs in the background. A JSON error clears the flag and calls onFailure from this thread,
     * then returns null.
     */
    protected List<FacebookFriend> fetchFriends(Void... avoid)
    {
        JSONObject jsonobject = response.getGraphObject().getInnerJSONObject();
        List list = null;
        try
        {
            list = FacebookManager.parseFriends(jsonobject, null);
        }
        catch(JSONException jsonexception)
        {
            parent.manager.fetchInProgress = false;
            if(parent.callback != null)
                parent.callback.onFailure();
        }
        return list;
    }

    protected void applyFriends(List<FacebookFriend> list)
    {
        String s = AppInfoHelper.getNetworkType(parent.context);
        String s1 = AppInfoHelper.getVersionName(parent.context);
        // Elapsed whole seconds since lastFriendsRequestTime, truncated. For example, 2,700 ms
        // gives 2.
        long l = (System.currentTimeMillis() - parent.manager.lastFriendsRequestTime) / 1000L;
        // Response time is logged as a performance counter before the friend lists change.
        Services.getAnalytics().countEvent(ScrambleAnalytics.ZtCounter.SERVER_PERFORMANCE_TRACKING, "load_facebook_friends", "time_to_respond",
                s, s1, null, l, null);
        // Friends are replaced, the all-friends list is rebuilt and the user is saved. Only then
        // is the flag cleared and success reported.
        if(list == null)
            return;
        parent.manager.currentUser.setFriends(list);
        parent.manager.currentUser.mergeFriendLists();
        parent.manager.saveUser(parent.context, parent.manager.currentUser);
        parent.manager.fetchInProgress = false;
        if(parent.callback != null)
            parent.callback.onSuccess();
    }
}

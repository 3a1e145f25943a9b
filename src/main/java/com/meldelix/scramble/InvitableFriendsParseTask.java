/*
 * Background task that parses an invitable friends response into PictureFriend entries and
 * attaches them to the current user. doInBackground delegates to fetchInvitableFriends and
 * onPostExecute to applyInvitableFriends. applyInvitableFriends clears fetchInProgress before
 * reporting either outcome.
 */
package com.meldelix.scramble;

import com.facebook.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class InvitableFriendsParseTask extends BackgroundTask
{

    final InvitableFriendsCallback parent;
    final Response response;

    InvitableFriendsParseTask(InvitableFriendsCallback parentCallback, Response graphResponse)
    {
        parent = parentCallback;
        response = graphResponse;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return fetchInvitableFriends((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        applyInvitableFriends((List)result);
    }

    protected List<PictureFriend> fetchInvitableFriends(Void... params)
    {
        JSONObject jsonobject = response.getGraphObject().getInnerJSONObject();
        List list = null;
        try
        {
            list = parent.manager.parseInvitableFriends(jsonobject, null);
        }
        catch(JSONException jsonexception) { }
        // A JSONException leaves list null, so the failure is reported later by
        // applyInvitableFriends rather than here.
        return list;
    }

    protected void applyInvitableFriends(List<PictureFriend> list)
    {
        parent.manager.fetchInProgress = false;
        if(list == null)
        {
            if(parent.callback != null)
                parent.callback.onFailure();
        } else
        {
            // currentUser must be non-null. Its taggable friends are replaced, and allFriends is
            // rebuilt as friends followed by these entries.
            parent.manager.currentUser.setTaggableFriends(list);
            parent.manager.currentUser.mergeFriendLists();
            if(parent.callback != null)
                parent.callback.onSuccess();
        }
    }
}

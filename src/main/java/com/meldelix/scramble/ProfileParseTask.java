package com.meldelix.scramble;

import android.content.Context;

import com.facebook.Response;

/**
 * Parses the profile off the UI thread and applies it in onPostExecute on the UI thread.
 */
class ProfileParseTask extends BackgroundTask
{

    final FacebookManager manager;
    final Response response;
    final LoginResultCallback callback;
    final Context context;

    ProfileParseTask(FacebookManager facebookmanager, Response response1, LoginResultCallback loginresultcallback, Context context1)
    {
        manager = facebookmanager;
        response = response1;
        callback = loginresultcallback;
        context = context1;
    }

    @Override
    public Object doInBackground(Object aobj[])
    {
        return fetchProfile((Void[])aobj);
    }

    @Override
    public void onPostExecute(Object obj)
    {
        applyProfile((SocialProfile)obj);
    }

    protected SocialProfile fetchProfile(Void... avoid)
    {
        // Any exception, including a missing graph object, yields null. applyProfile reports null
        // as failure.
        SocialProfile socialprofile = null;
        try
        {
            socialprofile = FacebookManager.parseUser(response.getGraphObject().getInnerJSONObject());
        }
        catch(Exception exception) { }
        return socialprofile;
    }

    protected void applyProfile(SocialProfile socialprofile)
    {
        // The fetch flag is cleared on both outcomes, before any callback runs.
        manager.fetchInProgress = false;
        if(socialprofile == null)
        {
            if(callback != null)
                callback.onFailure();
        } else
        {
            // The profile is saved before success is reported.
            manager.saveUser(context, socialprofile);
            if(callback != null)
                callback.onSuccess();
        }
    }
}

/*
 * Background task that builds a SocialProfile from a profile Graph response and saves it.
 * doInBackground delegates to fetchProfile and onPostExecute to applyProfile. applyProfile clears
 * fetchInProgress before reporting either outcome.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.facebook.Response;

class ProfileParseTask extends BackgroundTask
{

    final FacebookManager manager;
    final Response response;
    final LoginResultCallback callback;
    final Context context;

    ProfileParseTask(FacebookManager facebookManager, Response profileResponse, LoginResultCallback resultCallback, Context ctx)
    {
        manager = facebookManager;
        response = profileResponse;
        callback = resultCallback;
        context = ctx;
    }

    @Override
    public Object doInBackground(Object params[])
    {
        return fetchProfile((Void[])params);
    }

    @Override
    public void onPostExecute(Object result)
    {
        applyProfile((SocialProfile)result);
    }

    protected SocialProfile fetchProfile(Void... params)
    {
        SocialProfile profile = null;
        try
        {
            // Any exception from reading or parsing the response is caught, so a missing or
            // malformed body yields null and a failure report.
            profile = FacebookManager.parseUser(response.getGraphObject().getInnerJSONObject());
        }
        catch(Exception exception) { }
        return profile;
    }

    protected void applyProfile(SocialProfile profile)
    {
        manager.fetchInProgress = false;
        if(profile == null)
        {
            if(callback != null)
                callback.onFailure();
        } else
        {
            // The parsed profile is saved through the manager before the callback hears of
            // success.
            manager.saveUser(context, profile);
            if(callback != null)
                callback.onSuccess();
        }
    }
}

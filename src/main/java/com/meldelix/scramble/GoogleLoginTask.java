/*
 * Fetches a Google auth token in the background for GoogleLoginPresenter, then hands a non-empty
 * token to checkAccount or ends the login as a disconnecting failure.
 */
package com.meldelix.scramble;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

class GoogleLoginTask extends BackgroundTask<Activity, String>
{
    final GoogleLoginPresenter presenter;

    GoogleLoginTask(GoogleLoginPresenter presenter)
    {
        super();

        this.presenter = presenter;
    }

    @Override
    public String doInBackground(Activity... activities)
    {
        return fetchGoogleToken(activities);
    }

    @Override
    public void onPostExecute(String result)
    {
        onTokenFetched(result);
    }

    protected String fetchGoogleToken(Activity[] activities)
    {
        final Context context = ScrambleApplication.getInstance();
        // activities[0] is the fragment's activity, or null, as passed by onSignInSucceeded.
        return presenter.authHelper.fetchAuthToken(context, activities[0]);
    }

    protected void onTokenFetched(String token)
    {
        // get the token and check its existence
        if (!TextUtils.isEmpty(token)) {
            presenter.checkAccount(token);
        } else {
            presenter.finishLogin(true, true, ScrambleAnalytics.ZtFamily.EXISTING_ACCOUNT);
        }
    }
}

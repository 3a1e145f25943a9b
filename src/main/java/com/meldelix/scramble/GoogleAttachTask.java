/*
 * Fetches a Google auth token on a background thread and then either starts the server attach or
 * reports an unknown attach error to the presenter.
 */
package com.meldelix.scramble;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.remoteservice.ThreadMode;

class GoogleAttachTask extends BackgroundTask<Activity, String>
{
    final GoogleAttachPresenter presenter;

    GoogleAttachTask(GoogleAttachPresenter presenter)
    {
        super();

        this.presenter = presenter;
    }

    @Override
    public String doInBackground(Activity... activities)
    {
        return fetchGoogleToken(activities);
    }

    protected String fetchGoogleToken(Activity[] activities)
    {
        final Context context = ScrambleApplication.getInstance();
        // Uses the application context plus the first activity passed to execute, which is null
        // when the presenter has no fragment.
        return presenter.authHelper.fetchAuthToken(context, activities[0]);
    }

    @Override
    public void onPostExecute(String result)
    {
        onTokenFetched(result);
    }

    protected void onTokenFetched(String token)
    {
        //start the attaching process
        if (!TextUtils.isEmpty(token)) {
            // The token itself is not passed on; only whether it is non-empty decides if the
            // attach call is made.
            ManagerRegistry.getUserCenter().attachGoogleUser(new GoogleAttachCallback(this), ThreadMode.BackgroundThreadCallbackToUI);
        } else {
            presenter.showAttachError(WFAppModelErrorCode.GoogleAttachUnknownError);
        }
    }
}

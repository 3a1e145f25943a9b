/*
 * Captures the leaderboard view in the background and then completes and starts the share intent
 * that LeaderboardShareCallback prepared. doInBackground saves the screenshot file, and
 * onPostExecute passes it to shareImage. shareImage logs the share, builds a message from the
 * current fast play event's title and the user's name, attaches the file, launches the target and
 * closes the chooser dialog.
 */
package com.meldelix.scramble;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.meldelix.scramble.appmodel.fastplay.FastPlayEventData;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;

import java.io.File;

class LeaderboardShareTask extends BackgroundTask
{

    protected File generateImage(Void params[])
    {
        // Saves the anchor view given to LeaderboardShareCallback as a JPG file.
        return SocialShareImages.saveScreenshotJpg(shareCallback.anchorView);
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return generateImage((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        shareImage((File)result);
    }

    protected void shareImage(File file)
    {
        // The share is counted under the chosen target's package name before anything is checked,
        // so it is recorded even when nothing is sent.
        Services.getAnalytics().trackCount(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.SHARE, ScrambleAnalytics.ZtPhylum.LIGHTNING_LEADERBOARD, ScrambleAnalytics.ZtClass.POST, resolveInfo.activityInfo.packageName, null, 0L, null);
        WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        // Sends only while the activity is still alive and a current user exists; the chooser
        // dialog is dismissed either way.
        if (!shareCallback.activity.wasActivityDestroyed() && currentUser != null)
        {
            FastPlayEventData eventData = ManagerRegistry.getTournamentFastPlayManager().getEventData();
            String title;
            // Prefer the event's own title, fall back to the default fast play title
            if (eventData != null && !TextUtils.isEmpty(eventData.mTitle))
            {
                title = eventData.mTitle;
            } else
            {
                title = shareCallback.activity.getString(R.string.fast_play_title);
            }
            // The share text is filled with the title, the user's name and a fixed link, in that
            // order.
            String message = shareCallback.activity.getString(R.string.fast_play_leaderboard_share_text, new Object[] {
                title, currentUser.getName(), "http://links.example/fastplay"
            });
            // The read-URI permission lets the receiving app open the file's content URI, whose
            // authority must match the app's declared provider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(shareCallback.activity, shareCallback.activity.getPackageName() + ".fileprovider", file));
            intent.putExtra("android.intent.extra.SUBJECT", shareCallback.activity.getString(R.string.fast_play_leaderboard_share_title));
            intent.putExtra("android.intent.extra.TEXT", message);
            shareCallback.activity.startActivity(intent);
        }
        shareCallback.dialog.dismissAllowingStateLoss();
    }

    final ResolveInfo resolveInfo;
    final LeaderboardShareCallback shareCallback;
    final Intent intent;

    LeaderboardShareTask(LeaderboardShareCallback callback, ResolveInfo resolveInfo, Intent intent)
    {
        super();
        shareCallback = callback;
        this.resolveInfo = resolveInfo;
        this.intent = intent;
    }
}

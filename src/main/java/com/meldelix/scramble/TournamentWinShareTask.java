/*
 * Draws a tournament result image in the background from the values held by
 * TournamentWinShareCallback, then completes and starts the prepared share intent. doInBackground
 * builds the image file. onPostExecute passes it to shareImage, which logs the share, adds the
 * file and message, launches the target and dismisses the chooser dialog.
 */
package com.meldelix.scramble;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.content.FileProvider;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;

import java.io.File;

class TournamentWinShareTask extends BackgroundTask
{

    protected File generateImage(Void params[])
    {
        // Player one wins only with a strictly higher score. For example, 150 against 120 gives
        // true, while a 120 to 120 tie gives false.
        return SocialShareImages.createTournamentWinImage(shareCallback.playerOneName, String.valueOf(shareCallback.playerOneScore), shareCallback.playerOneFacebookId, String.valueOf(shareCallback.playerOneLevel), shareCallback.playerTwoName, String.valueOf(shareCallback.playerTwoScore), shareCallback.playerTwoFacebookId, String.valueOf(shareCallback.playerTwoLevel), shareCallback.playerOneScore > shareCallback.playerTwoScore, shareCallback.tableName);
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
        // The share is counted under the chosen target's package name before any checks, so it is
        // recorded even when nothing is sent.
        Services.getAnalytics().trackCount(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.SHARE, ScrambleAnalytics.ZtPhylum.TOURNAMENT_WIN, ScrambleAnalytics.ZtClass.POST, resolveInfo.activityInfo.packageName, null, 0L, null);
        WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        // Sends only while the activity is still alive and a current user exists; the chooser
        // dialog is dismissed in every case.
        if (!shareCallback.activity.wasActivityDestroyed() && currentUser != null)
        {
            String message = shareCallback.activity.getString(R.string.social_share_tournament_win_message, new Object[] {
                currentUser.getName(), "https://app.adjust.com/YOUR_TRACKER_TOKEN"
            });
            // The read-URI permission lets the receiving app open the content URI, whose
            // authority, the package name plus .fileprovider, must match the declared provider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(shareCallback.activity, shareCallback.activity.getPackageName() + ".fileprovider", file));
            intent.putExtra("android.intent.extra.SUBJECT", shareCallback.activity.getString(R.string.social_share_tournament_win_title));
            intent.putExtra("android.intent.extra.TEXT", message);
            shareCallback.activity.startActivity(intent);
        }
        shareCallback.dialog.dismissAllowingStateLoss();
    }

    final ResolveInfo resolveInfo;
    final TournamentWinShareCallback shareCallback;
    final Intent intent;

    TournamentWinShareTask(TournamentWinShareCallback callback, ResolveInfo resolveInfo, Intent intent)
    {
        super();
        shareCallback = callback;
        this.resolveInfo = resolveInfo;
        this.intent = intent;
    }
}

/*
 * Draws a picture of a finished game in the background, then completes and starts the share intent
 * that GameWinShareCallback prepared. doInBackground turns the callback's game manager state into
 * an image file. onPostExecute passes that file to shareImage, which logs the share, attaches the
 * file and text, launches the target and closes the chooser dialog.
 */
package com.meldelix.scramble;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.content.FileProvider;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;

import java.io.File;

class GameWinShareTask extends BackgroundTask
{

    protected File generateImage(Void params[])
    {
        WFUser player1 = shareCallback.manager.getPlayer1();
        WFUser player2 = shareCallback.manager.getPlayer2();
        // Player 1 is paired with total score index 0 and player 2 with index 1. The description
        // is built for the current user's id, and the last argument tells whether player 1 won.
        return SocialShareImages.createGameWinImage(player1, String.valueOf(shareCallback.manager.getTotalScore(0)), player2, String.valueOf(shareCallback.manager.getTotalScore(1)), shareCallback.manager.getGameTitleDisplayString(), shareCallback.manager.getGameDescriptionStatisticDisplayString(ManagerRegistry.getUserCenter().getCurrentUserId()), shareCallback.manager.didPlayer1Win());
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
        // recorded even when nothing gets sent.
        Services.getAnalytics().trackCount(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.SHARE, ScrambleAnalytics.ZtPhylum.GAME_WIN, ScrambleAnalytics.ZtClass.POST, resolveInfo.activityInfo.packageName, null, 0L, null);
        WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        // Sending is skipped when the activity is gone, there is no current user or no image was
        // produced, but the dialog below is dismissed in every case.
        if (!shareCallback.activity.wasActivityDestroyed() && currentUser != null && file != null)
        {
            String message = shareCallback.activity.getString(R.string.social_share_win_message, new Object[] {
                currentUser.getName(), "https://app.adjust.com/YOUR_TRACKER_TOKEN"
            });
            // The read-URI permission lets the receiving app open the content URI. The authority
            // is the package name plus .fileprovider and must match the provider the app declares,
            // or getUriForFile throws.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(shareCallback.activity, shareCallback.activity.getPackageName() + ".fileprovider", file));
            intent.putExtra("android.intent.extra.SUBJECT", shareCallback.activity.getString(R.string.social_share_win_title));
            intent.putExtra("android.intent.extra.TEXT", message);
            shareCallback.activity.startActivity(intent);
        }
        shareCallback.dialog.dismissAllowingStateLoss();
    }

    final ResolveInfo resolveInfo;
    final GameWinShareCallback shareCallback;
    final Intent intent;

    GameWinShareTask(GameWinShareCallback callback, ResolveInfo resolveInfo, Intent intent)
    {
        super();
        shareCallback = callback;
        this.resolveInfo = resolveInfo;
        this.intent = intent;
    }
}

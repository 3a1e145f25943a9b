/*
 * Builds the send intent used to share a tournament result. When configureIntent receives the
 * chosen target, it starts a TournamentWinShareTask with that intent and target. Both players'
 * names, scores, social ids and levels, plus the table name, are captured at construction. The
 * task then draws the result image from these values alone. The chooser dialog is kept so the task
 * can close it.
 */
package com.meldelix.scramble;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.share.WFIntentChooserDialog;
import com.meldelix.scramble.ui.base.BaseActivity;

final class TournamentWinShareCallback extends ShareTargetProvider
{

    TournamentWinShareCallback(BaseActivity activity, String playerOneName, int playerOneScore, String playerOneFacebookId, long playerOneLevel, String playerTwoName, int playerTwoScore, 
            String playerTwoFacebookId, long playerTwoLevel, String tableName, WFIntentChooserDialog dialog)
    {
        super();
        this.activity = activity;
        this.playerOneName = playerOneName;
        this.playerOneScore = playerOneScore;
        this.playerOneFacebookId = playerOneFacebookId;
        this.playerOneLevel = playerOneLevel;
        this.playerTwoName = playerTwoName;
        this.playerTwoScore = playerTwoScore;
        this.playerTwoFacebookId = playerTwoFacebookId;
        this.playerTwoLevel = playerTwoLevel;
        this.tableName = tableName;
        this.dialog = dialog;
    }

    @Override
    public void configureIntent(Intent intent, ResolveInfo resolveInfo)
    {
        // The toast tells the user the image is being made, since the share only starts after the
        // task finishes.
        Toast.makeText(activity, activity.getResources().getString(R.string.social_share_generating_image_toast), Toast.LENGTH_SHORT).show();
        (new TournamentWinShareTask(this, resolveInfo, intent)).executePooled(new Void[0]);
    }

    @Override
    public Intent createIntent()
    {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("image/png");
        return intent;
    }

    final BaseActivity activity;
    final String tableName;
    final WFIntentChooserDialog dialog;
    /**
     * The task compares the two scores to pick the winner and turns every number into a string
     * before drawing.
     */
    final int playerOneScore;
    final String playerOneFacebookId;
    final String playerTwoName;
    final String playerOneName;
    final long playerOneLevel;
    final int playerTwoScore;
    final long playerTwoLevel;
    final String playerTwoFacebookId;
}

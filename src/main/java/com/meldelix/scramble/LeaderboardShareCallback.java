/*
 * Builds the send intent used to share a leaderboard. When configureIntent receives the chosen
 * target, it starts a LeaderboardShareTask with that intent and target. The anchor view to
 * capture, the activity and the chooser dialog are kept here for the task to read.
 */
package com.meldelix.scramble;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Toast;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.share.WFIntentChooserDialog;
import com.meldelix.scramble.ui.base.BaseActivity;

final class LeaderboardShareCallback extends ShareTargetProvider
{

    LeaderboardShareCallback(BaseActivity activity, View anchorView, WFIntentChooserDialog dialog)
    {
        super();
        this.activity = activity;
        this.anchorView = anchorView;
        this.dialog = dialog;
    }

    @Override
    public void configureIntent(Intent intent, ResolveInfo resolveInfo)
    {
        // The toast covers the wait, since the screenshot is taken asynchronously before the share
        // can start.
        Toast.makeText(activity, activity.getResources().getString(R.string.social_share_generating_image_toast), Toast.LENGTH_SHORT).show();
        (new LeaderboardShareTask(this, resolveInfo, intent)).executePooled(new Void[0]);
    }

    @Override
    public Intent createIntent()
    {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("image/png");
        return intent;
    }

    final View anchorView;
    final BaseActivity activity;
    final WFIntentChooserDialog dialog;
}

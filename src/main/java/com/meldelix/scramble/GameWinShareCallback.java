/*
 * Builds the send intent used to share a finished game's result. When configureIntent receives the
 * chosen target, it hands that intent and target to a GameWinShareTask, which draws the image and
 * starts the share. The activity, the game manager and the chooser dialog are held here for that
 * task to read.
 */
package com.meldelix.scramble;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.share.WFIntentChooserDialog;
import com.meldelix.scramble.ui.base.BaseActivity;

final class GameWinShareCallback extends ShareTargetProvider
{

    GameWinShareCallback(BaseActivity activity, GameManager manager, WFIntentChooserDialog dialog)
    {
        super();
        this.activity = activity;
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void configureIntent(Intent intent, ResolveInfo resolveInfo)
    {
        // A short toast comes first because the image is built asynchronously, so the share only
        // starts once the task finishes.
        Toast.makeText(activity, activity.getResources().getString(R.string.social_share_generating_image_toast), Toast.LENGTH_SHORT).show();
        (new GameWinShareTask(this, resolveInfo, intent)).executePooled(new Void[0]);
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
    final WFIntentChooserDialog dialog;
    final GameManager manager;
}

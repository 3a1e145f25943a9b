package com.meldelix.scramble;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.share.WFIntentChooserDialog;
import com.meldelix.scramble.ui.base.BaseActivity;

final class TournamentWinShareCallback extends ShareTargetProvider
{

    /**
     * All tournament values are captured up front because the image is built later on a background
     * task.
     */
    TournamentWinShareCallback(BaseActivity activity, String sessionUid, int gameId, String opponentName, long score, String opponentTitle, int tournamentRank, 
            String tournamentName, long tournamentId, String description, WFIntentChooserDialog dialog)
    {
        super();
        this.activity = activity;
        this.sessionUid = sessionUid;
        this.gameId = gameId;
        this.opponentName = opponentName;
        this.score = score;
        this.opponentTitle = opponentTitle;
        this.tournamentRank = tournamentRank;
        this.tournamentName = tournamentName;
        this.tournamentId = tournamentId;
        this.description = description;
        this.dialog = dialog;
    }

    /**
     * The toast covers the wait while the image is generated; the intent is completed by the task,
     * not here.
     */
    @Override
    public void configureIntent(Intent intent, ResolveInfo resolveInfo)
    {
        Toast.makeText(activity, activity.getResources().getString(R.string.social_share_generating_image_toast), Toast.LENGTH_SHORT).show();
        (new TournamentWinShareTask(this, resolveInfo, intent)).executePooled(new Void[0]);
    }

    /**
     * An empty SEND intent for PNG images, used only to list share targets; the extras come after
     * generation.
     */
    @Override
    public Intent createIntent()
    {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("image/png");
        return intent;
    }

    final BaseActivity activity;
    final String description;
    final WFIntentChooserDialog dialog;
    final int gameId;
    final String opponentName;
    final String opponentTitle;
    final String sessionUid;
    final long score;
    final int tournamentRank;
    final long tournamentId;
    final String tournamentName;
}

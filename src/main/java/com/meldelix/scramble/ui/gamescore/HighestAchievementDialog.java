/*
 * Shows a full-screen translucent dialog with a score and a share button, and reports the user's
 * choice to an optional listener tagged with the dialog id. Build it only through the static
 * factory, which sets the content view before wiring the views. Tapping share sends a positive
 * click and then dismisses the dialog. Pressing back sends a cancel.
 */
package com.meldelix.scramble.ui.gamescore;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;

public class HighestAchievementDialog extends Dialog
{
  final WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener mListener;
  final int mDialogId;
  private final int mScore;

  /**
   * Private, so every instance comes from the factory. The views do not exist yet at this point.
   */
  private HighestAchievementDialog(Context context, int dialogId, WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener listener, int score)
  {
    super(context, android.R.style.Theme_Translucent_NoTitleBar);

    mListener = listener;
    mDialogId = dialogId;
    mScore = score;
  }

  /**
   * Must run after setContentView, otherwise findViewById finds no views and the calls that follow
   * fail.
   */
  private void initializeLayout()
  {
    Button shareButton = (Button) findViewById(R.id.btn_share);
    shareButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if(mListener != null)
        {
          // Passes null as the extra data, since the dialog carries no payload.
          mListener.onPositiveButtonClicked(mDialogId, null);
        }
        dismiss();
      }
    });

    TextView scoreText = (TextView) findViewById(R.id.high_score);
    scoreText.setText(String.valueOf(mScore));
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    if(mListener != null)
    {
      // The false flag goes to the listener as given.
      mListener.onDialogCanceled(mDialogId, null, false);
    }
  }

  public static HighestAchievementDialog spawnHighestAchievementDialog(Context context, int dialogId,
                                                                       WFNewAlertDialogFragment.WFNewAlertDialogFragmentListener listener, int score)
  {
    HighestAchievementDialog dialog = new HighestAchievementDialog(context, dialogId, listener, score);
    dialog.setContentView(R.layout.highest_achievement_dialog);
    dialog.initializeLayout();
    dialog.setCancelable(true);
    // Back still cancels the dialog, but touches outside it do not, so share and back are the only
    // ways to close it.
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }
}

/*
 * Shows and animates the outcome of one tournament round between two players. Arguments arrive as
 * a parcelled DialogArguments. onCreateView reads them, looks up both players, fills in names and
 * pictures, and works out which side is the current user and whether that user won. On each
 * resume, after 200 ms, animateResults counts scores and word totals up, and timed callbacks then
 * reveal the winner, fade the loser and play a sound. The close button works only after a winner
 * is revealed, while cancelling always closes; either way the target fragment gets RESULT_OK.
 */
package com.meldelix.scramble.ui.tournaments.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.meldelix.scramble.Services;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.tournaments.TournamentCenter;
import com.meldelix.scramble.appmodel.tournaments.TournamentPlayer;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.common.CountUpTextAnimation;
import com.meldelix.scramble.ui.common.TournamentDisplayPictureView;
import com.meldelix.scramble.ui.dialog.DialogIdDialogFragment;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.toybox.utils.ThreadUtils;

public class TournamentDialogRoundResults extends TournamentDialogAbstract {
    /**
     * Count-up time in ms for the higher score; a lower score gets a proportional share of it.
     */
    private static final long COUNT_UP_DURATION = 2000;

    DialogArguments mArguments;
    /**
     * Set by animateWinner; the close button is ignored while it is false.
     */
    private boolean mWinnerRevealed = false;

    private TournamentDisplayPictureView mLeftPicture;
    private TournamentDisplayPictureView mRightPicture;
    private TextView mLeftScore;
    private TextView mRightScore;
    private TextView mLeftWords;
    private TextView mRightWords;
    private TextView mDescription;
    private String mOpponentName;

    /**
     * Both stay false when there is no current user.
     */
    private boolean mUserIsLeftPlayer;
    boolean mUserWon;

    /**
     * Created in onCreate only when an activity is attached, so any of them may be null; released
     * and nulled in onDestroy.
     */
    MediaPlayer mRoundWinMediaPlayer = null;
    MediaPlayer mRoundLoseMediaPlayer = null;
    MediaPlayer mTournamentWinMediaPlayer = null;

    private static final String KEY_ARGUMENTS = "arguments";

    public static DialogIdDialogFragment newInstance(Fragment target, int requestCode, DialogArguments arguments) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ARGUMENTS, arguments);

        return finalizeNewInstance(new TournamentDialogRoundResults(), target, requestCode, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
            Context applicationContext = getActivity().getApplicationContext();
            mRoundWinMediaPlayer = MediaPlayer.create(applicationContext, R.raw.tournament_round_win_1);
            mRoundLoseMediaPlayer = MediaPlayer.create(applicationContext, R.raw.tournament_round_lose_1);
            mTournamentWinMediaPlayer = MediaPlayer.create(applicationContext, R.raw.tournament_win_4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // animateResults reads mArguments, and it can rely on this assignment because onResume
        // runs after onCreateView.
        mArguments = (DialogArguments)getArguments().getParcelable(KEY_ARGUMENTS);

        // Grab the player data if available
        TournamentCenter center = ManagerRegistry.getTournamentCenter();
        // Either player may be null when the center has no record; names are guarded below, but
        // the pictures receive the value as is.
        TournamentPlayer playerOne = center.getPlayer(mArguments.mTournamentId, mArguments.mPlayerOneId);
        TournamentPlayer playerTwo = center.getPlayer(mArguments.mTournamentId, mArguments.mPlayerTwoId);
        
        View v = inflater.inflate(R.layout.tournament_dialog_round_results, container, false);

        // Find some views
        mDescription = (TextView) v.findViewById(R.id.description_text);
        mLeftPicture = (TournamentDisplayPictureView) v.findViewById(R.id.left_user_picture);
        mRightPicture = (TournamentDisplayPictureView) v.findViewById(R.id.right_user_picture);
        mLeftScore = (TextView) v.findViewById(R.id.left_score);
        mLeftWords = (TextView) v.findViewById(R.id.left_words);
        mRightScore = (TextView) v.findViewById(R.id.right_score);
        mRightWords = (TextView) v.findViewById(R.id.right_words);

        // Set the title, depending on what round it is
        TextView title = (TextView) v.findViewById(R.id.tournament_result_title);
        // Round 0 shows quarter finals and 1 semi finals; any other value, including a negative
        // one, shows finals.
        if (mArguments.mRoundNumber == 0) {
            title.setText(getResources().getString(R.string.tournament_round_results_quarter_finals));
        } else if (mArguments.mRoundNumber == 1) {
            title.setText(getResources().getString(R.string.tournament_round_results_semi_finals));
        } else {
            title.setText(getResources().getString(R.string.tournament_round_results_finals));
        }

        mLeftPicture.setUser(playerOne);
        mRightPicture.setUser(playerTwo);

        WFUser currentUser = ManagerRegistry.getUserCenter().getCurrentUserSafe();
        if (currentUser != null) {
            // The user is on the left only when their id equals player one's id; otherwise they
            // are treated as the right player.
            mUserIsLeftPlayer = currentUser.getUserId() == mArguments.mPlayerOneId;
            if (mUserIsLeftPlayer) {
                mOpponentName = (playerTwo == null) ? null : playerTwo.getName();
                // Uses >= so that a tie counts as a win for the user, whichever side they are on.
                mUserWon = mArguments.mPlayerOneScore >= mArguments.mPlayerTwoScore;
            } else {
                mOpponentName = (playerOne != null) ? playerOne.getName() : null;
                mUserWon = mArguments.mPlayerTwoScore >= mArguments.mPlayerOneScore;
            }
        }

        if (playerOne != null) {
            ((TextView) v.findViewById(R.id.left_name)).setText(playerOne.getName());
        }
        if (playerTwo != null) {
            ((TextView) v.findViewById(R.id.right_name)).setText(playerTwo.getName());
        }

        // Set up the button
        v.findViewById(R.id.close_button).setOnClickListener(this);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so returning to the dialog replays the animation;
        // isDialogAlive is checked again because the dialog may be gone when the delay ends.
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDialogAlive()) {
                    return;
                }

                animateResults();
            }
        }, 200);
    }

    @Override
    public void onDestroy() {
        if (mRoundWinMediaPlayer != null) {
            mRoundWinMediaPlayer.release();
            mRoundWinMediaPlayer = null;
        }
        if (mRoundLoseMediaPlayer != null) {
            mRoundLoseMediaPlayer.release();
            mRoundLoseMediaPlayer = null;
        }
        if (mTournamentWinMediaPlayer != null) {
            mTournamentWinMediaPlayer.release();
            mTournamentWinMediaPlayer = null;
        }

        super.onDestroy();
    }

    /**
     * Every delayed callback checks this so that nothing touches views or the target once the
     * fragment is detached or has lost its target.
     */
    final boolean isDialogAlive() {
        return isAdded() && getActivity() != null && getTargetFragment() != null;
    }

    final void animateResults() {
        int playerOneScore = mArguments.mPlayerOneScore;
        int playerTwoScore = mArguments.mPlayerTwoScore;
        int maxScore = Math.max(playerOneScore, playerTwoScore);
        boolean playerOneWon = playerOneScore == maxScore;
        boolean playerTwoWon = playerTwoScore == maxScore;

        // Figure out how long to animate each score for
        long animateLeftDuration = (long)(COUNT_UP_DURATION * ((float)playerOneScore / (float)maxScore));
        long animateRightDuration = (long)(COUNT_UP_DURATION * ((float)playerTwoScore / (float)maxScore));

        long maxAnimationDuration = Math.max(animateLeftDuration, animateRightDuration);
        
		// Each side is told whether it is the user's side and whether it holds the max score; on a
		// tie both sides pass true.
		CountUpTextAnimation.rollUpScore(mLeftScore, maxScore, playerOneScore, mUserIsLeftPlayer, 
                true, animateLeftDuration, playerOneWon, playerOneWon, false, -1);
		CountUpTextAnimation.rollUpScore(mRightScore, maxScore, playerTwoScore, !mUserIsLeftPlayer, 
                true, animateRightDuration, playerTwoWon, playerTwoWon, false, -1);

        // Do the words as well
        String wordStr = getString(R.string.words);
        // Word totals count up from 0 over the same per-side times as the scores, so each side's
        // words and score finish together.
        CountUpTextAnimation animation = new CountUpTextAnimation(mLeftWords, 0, mArguments.mPlayerOneWords, wordStr);
        animation.setDuration(animateLeftDuration);
        mLeftWords.startAnimation(animation);

        animation = new CountUpTextAnimation(mRightWords, 0, mArguments.mPlayerTwoWords, wordStr);
        animation.setDuration(animateRightDuration);
        mRightWords.startAnimation(animation);

        // Reveal the winner if the left score finished counting higher
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDialogAlive()) {
                    return;
                }

                animatePostRevealLeft();
            }
        }, animateLeftDuration);
        // Reveal the winner if the right score finished counting higher
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDialogAlive()) {
                    return;
                }

                animatePostRevealRight();
            }
        }, animateRightDuration);
        
        // Play the result sound once both counts are done
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDialogAlive()) {
                    return;
                }

                if (mUserWon) {
                    if(mArguments.mRoundNumber >= 2) {
                        Services.getSoundManager().playOrRestart(mTournamentWinMediaPlayer);
                    } else {
                        Services.getSoundManager().playOrRestart(mRoundWinMediaPlayer);
                    }
                } else {
                    Services.getSoundManager().playOrRestart(mRoundLoseMediaPlayer);
                }
            }
        }, maxAnimationDuration);
    }

    private void revealDescription() {
        // getResources needs the fragment to be attached, so nothing changes when it is not.
        if (isAdded()) {
            if (mUserWon) {
                mDescription.setTextColor(getResources().getColor(R.color.tournament_round_results_you_won_text));
                mDescription.setText(getResources().getString(R.string.txt_game_status_message_you_won));    
            } else {
                String opponentName = mOpponentName;
                mDescription.setTextColor(getResources().getColor(R.color.tournament_round_results_you_lost_text));
                // Falls back to a generic opponent-won text when the opponent name is null or
                // empty, for example when that player was not found.
                mDescription.setText(TextUtils.isEmpty(opponentName) ?
                        getResources().getString(R.string.game_status_won_opponent) :
                        getResources().getString(R.string.txt_game_status_message_opponent_won_1, opponentName));
            }
        }
    }

    final void animatePostRevealLeft() {
        // Strict > means only an actual left win reveals anything here; animatePostRevealRight
        // handles the mirror case.
        if (mArguments.mPlayerOneScore > mArguments.mPlayerTwoScore) {
            revealDescription();
            animateWinner(mLeftPicture);
            animateLoser(mRightPicture);
        }
    }

    private void animateLoser(TournamentDisplayPictureView loser) {
        AlphaAnimation alpha = new AlphaAnimation(1f, 0.5f);
        alpha.setDuration(600);
        // Fill-after keeps the loser at half opacity once the 600 ms fade ends, instead of
        // snapping back to full.
        alpha.setFillAfter(true);
        loser.startAnimation(alpha);
    }

    private void animateWinner(TournamentDisplayPictureView winner) {
        // Only records the reveal; this flag is what lets the close button close the dialog.
        mWinnerRevealed = true;
    }

    final void animatePostRevealRight() {
        if (mArguments.mPlayerTwoScore > mArguments.mPlayerOneScore) {
            revealDescription();
            animateWinner(mRightPicture);
            animateLoser(mLeftPicture);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                // Taps before the reveal are ignored.
                if (mWinnerRevealed) {
                    closeDialog();
                }
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling closes without waiting for the reveal.
        closeDialog();
    }

    private void closeDialog() {
        if (getActivity() == null || !isAdded()) {
            return;
        }

        // The target receives RESULT_OK with an empty Intent whether the dialog was closed or
        // cancelled; dismissAllowingStateLoss lets the dismiss go through even after state has
        // been saved.
        getTargetFragment().onActivityResult(this.getTargetRequestCode(), Activity.RESULT_OK, new Intent());
        this.dismissAllowingStateLoss();
    }

    /**
     * Plain round data carried through the arguments bundle.
     */
    public static class DialogArguments implements Parcelable {
        public int mPlayerOneScore;
        public int mPlayerTwoScore;
        public int mPlayerOneWords;
        public int mPlayerTwoWords;
        public long mPlayerOneId;
        public long mPlayerTwoId;
        public int mRoundNumber;
        public long mTournamentId;

        // Parcelable
        public static final Creator<DialogArguments> CREATOR =
            new Creator<DialogArguments>() {
                @Override
                public DialogArguments createFromParcel(Parcel in) {
                    return new DialogArguments(in);
                }

                @Override
                public DialogArguments[] newArray(int size) {
                    return new DialogArguments[size];
                }
            };

        public DialogArguments() {
            
        }

        /**
         * Fields must be read in the same order that writeToParcel writes them: scores, word
         * counts, player ids, round, then tournament id. Changing the order on one side only
         * scrambles the values.
         */
        DialogArguments(Parcel in) {
            mPlayerOneScore = in.readInt();
            mPlayerTwoScore = in.readInt();
            mPlayerOneWords = in.readInt();
            mPlayerTwoWords = in.readInt();
            mPlayerOneId = in.readLong();
            mPlayerTwoId = in.readLong();
            mRoundNumber = in.readInt();
            mTournamentId = in.readLong();
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            out.writeInt(mPlayerOneScore);
            out.writeInt(mPlayerTwoScore);
            out.writeInt(mPlayerOneWords);
            out.writeInt(mPlayerTwoWords);
            out.writeLong(mPlayerOneId);
            out.writeLong(mPlayerTwoId);
            out.writeInt(mRoundNumber);
            out.writeLong(mTournamentId);
        }
    }
}

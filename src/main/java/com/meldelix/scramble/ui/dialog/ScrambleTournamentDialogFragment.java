/*
 * Shows a tournament alert dialog whose message is a live pause countdown. The builder carries the
 * tournament id into the fragment, and the id is written to and read back from the saved-state
 * bundle so it survives recreation. When the view is built, the tournament center's pause timer is
 * started and a CountdownRunnable is posted to the UI thread. That runnable re-posts itself every
 * 500 ms while the fragment is live. It reads the remaining time from the fast-play manager when
 * that manager's session id equals this tournament id, and from the tournament center otherwise.
 */
package com.meldelix.scramble.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.paid.R;
import com.meldelix.toybox.utils.ThreadUtils;

public class ScrambleTournamentDialogFragment extends WFNewAlertDialogFragment {
    /**
     * Stays -1 until set from the builder or from saved state; -1 is also what the builder holds
     * when setTournamentId was never called.
     */
    long mTournamentId = -1;

    private static final String TOURNAMENT_ID = "tournament_id";
    private static final long PAUSE_TIMER_REFRESH_MILLIS = 500;

    /**
     * No-argument constructor for the framework's own recreation of the fragment; it leaves the id
     * at -1 until onCreate restores it from the bundle.
     */
    @Deprecated
    public ScrambleTournamentDialogFragment() {
        super();
    }

    public ScrambleTournamentDialogFragment(ScrambleTournamentDialogBuilder builder) {
        super(builder);
        mTournamentId = builder.mTournamentId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment receives a bundle; on first creation the id set by the builder
        // constructor is kept.
        if (savedInstanceState != null) {
            mTournamentId = savedInstanceState.getLong(TOURNAMENT_ID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putLong(TOURNAMENT_ID, mTournamentId);
    }

    @Override
    protected View onCreateViewPostRestoredBuilder(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateViewPostRestoredBuilder(inflater, container, savedInstanceState);
        TextView messageView = (TextView) view.findViewById(R.id.AlertDialogFragment_messageTextView);
        // Starts the pause timer for this tournament, then posts the first countdown tick; every
        // later tick is scheduled by the runnable itself.
        ManagerRegistry.getTournamentCenter().startPauseTimer(mTournamentId, false);
        ThreadUtils.runOnUiThread(new CountdownRunnable(this, messageView));
        return view;
    }

    // Refreshes the pause countdown text while the fragment is live and forfeits the lightning round once time runs out.
    static class CountdownRunnable implements Runnable {
        private TextView mTextView;
        final ScrambleTournamentDialogFragment fragment;

        public CountdownRunnable(final ScrambleTournamentDialogFragment fragment, final TextView mTextView) {
            super();
            this.fragment = fragment;
            this.mTextView = mTextView;
        }

        @Override
        public void run() {
            // Once the fragment is no longer live the runnable does not re-post itself, which is
            // what ends the refresh loop.
            if (fragment.isFragmentLive()) {
                int pauseTimeRemaining;
                // The fast-play manager's remaining time is used only when its current session is
                // this tournament; any other tournament is read from the tournament center.
                if (ManagerRegistry.getTournamentFastPlayManager().getFastPlaySessionId() == fragment.mTournamentId) {
                    pauseTimeRemaining = ManagerRegistry.getTournamentFastPlayManager().getPauseTimeRemaining();
                } else {
                    pauseTimeRemaining = ManagerRegistry.getTournamentCenter().getPauseTimeRemaining(fragment.mTournamentId);
                }

                // Above 10 the plain string is used; at 10 or below the HTML low-time string is
                // used with negatives clamped to 0. For example, 11 shows the plain text with 11,
                // 10 shows the low-time text with 10, and -2 shows it with 0.
                if (pauseTimeRemaining > 10) {
                    mTextView.setText(fragment.getResources().getString(R.string.tournament_pause_time, pauseTimeRemaining));
                } else {
                    mTextView.setText(Html.fromHtml(fragment.getResources().getString(R.string.tournament_pause_time_low_time, Math.max(pauseTimeRemaining, 0))));
                }

                // Forfeiting applies only to a fast-play session; a regular tournament whose time
                // has gone negative just keeps showing 0.
                if (pauseTimeRemaining < 0 && ManagerRegistry.getTournamentFastPlayManager().getFastPlaySessionId() == fragment.mTournamentId) {
                    if (fragment.mDialogListener != null) {
                        // Signals the listener through its positive-button callback with id 124
                        // and no extra data, then records a paused lightning-round forfeit in
                        // analytics; both are skipped when there is no listener.
                        fragment.mDialogListener.onPositiveButtonClicked(124, null);
                        Services.getAnalytics().recordCounter(ScrambleAnalytics.ZtCounter.GAME_ACTIONS, ScrambleAnalytics.ZtKingdom.FORFEIT, ScrambleAnalytics.ZtPhylum.PAUSED, ScrambleAnalytics.ZtClass.LIGHTNING_ROUND, null, null, 0L, null);
                    }
                }
                // Schedules the next tick in 500 ms on the UI thread.
                ThreadUtils.runOnUiThreadDelayed(this, 500L);
            }
        }
    }

    public static class ScrambleTournamentDialogBuilder extends WFNewAlertDialogFragment.Builder {
        long mTournamentId = -1L;

        /**
         * Copies the display and button settings of an existing builder into a new one with the
         * given context and theme; the tournament id is not copied and must be set with
         * setTournamentId.
         */
        public ScrambleTournamentDialogBuilder(final WFNewAlertDialogFragment.Builder builder, final Context context, final int themeId) {
            super(context, themeId);
            this.mGravity = builder.mGravity;
            this.mTitle = builder.mTitle;
            this.mMessage = builder.mMessage;
            this.mIsHighlightTitleBig = builder.mIsHighlightTitleBig;
            this.mUseNativeMessageColor = builder.mUseNativeMessageColor;
            this.mProgressBarVisible = builder.mProgressBarVisible;
            this.mHeaderIconResourceId = builder.mHeaderIconResourceId;
            this.mAvatarBitmap = builder.mAvatarBitmap;
            this.mAvatarText = builder.mAvatarText;
            this.mPositiveButtonAction = builder.mPositiveButtonAction;
            this.mNegativeButtonAction = builder.mNegativeButtonAction;
            this.mNeutralButtonAction = builder.mNeutralButtonAction;
            this.mCancelAction = builder.mCancelAction;
            this.mPositiveButtonDismiss = builder.mPositiveButtonDismiss;
            this.mNegativeButtonDismiss = builder.mNegativeButtonDismiss;
            this.mNeutralButtonDismiss = builder.mNeutralButtonDismiss;
            this.mCancelable = builder.mCancelable;
        }

        @Override
        public WFNewAlertDialogFragment create() {
            // The new fragment reads mTournamentId from this builder in its constructor, so
            // setTournamentId must be called before create.
            return new ScrambleTournamentDialogFragment(this);
        }

        public ScrambleTournamentDialogBuilder setTournamentId(final long mTournamentId) {
            this.mTournamentId = mTournamentId;
            return this;
        }
    }
}

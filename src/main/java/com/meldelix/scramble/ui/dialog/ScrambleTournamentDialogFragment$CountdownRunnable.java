package com.meldelix.scramble.ui.dialog;

import android.text.Html;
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

// Refreshes the pause countdown text while the fragment is live and forfeits the lightning round once time runs out.
class ScrambleTournamentDialogFragment$CountdownRunnable implements Runnable {
    private TextView mTextView;
    final ScrambleTournamentDialogFragment fragment;

    public ScrambleTournamentDialogFragment$CountdownRunnable(final ScrambleTournamentDialogFragment fragment, final TextView mTextView) {
        super();
        this.fragment = fragment;
        this.mTextView = mTextView;
    }

    @Override
    public void run() {
        if (fragment.isFragmentLive()) {
            int pauseTimeRemaining;
            // The fast-play manager supplies the remaining time only when its session id matches
            // this tournament. Otherwise the tournament center is asked.
            if (ManagerRegistry.getTournamentFastPlayManager().getFastPlaySessionId() == fragment.mTournamentId) {
                pauseTimeRemaining = ManagerRegistry.getTournamentFastPlayManager().getPauseTimeRemaining();
            } else {
                pauseTimeRemaining = ManagerRegistry.getTournamentCenter().getPauseTimeRemaining(fragment.mTournamentId);
            }

            // Above 10 the plain string is used. At 10 or below the low-time string is parsed as
            // HTML, and negative values show as 0, so -3 displays 0.
            if (pauseTimeRemaining > 10) {
                mTextView.setText(fragment.getResources().getString(R.string.tournament_pause_time, pauseTimeRemaining));
            } else {
                mTextView.setText(Html.fromHtml(fragment.getResources().getString(R.string.tournament_pause_time_low_time, Math.max(pauseTimeRemaining, 0))));
            }

            // The forfeit fires only once time is below zero and the fast-play session still
            // matches this tournament.
            if (pauseTimeRemaining < 0 && ManagerRegistry.getTournamentFastPlayManager().getFastPlaySessionId() == fragment.mTournamentId) {
                if (fragment.mDialogListener != null) {
                    fragment.mDialogListener.onPositiveButtonClicked(124, null);
                    Services.getAnalytics().recordCounter(ScrambleAnalytics.ZtCounter.GAME_ACTIONS, ScrambleAnalytics.ZtKingdom.FORFEIT, ScrambleAnalytics.ZtPhylum.PAUSED, ScrambleAnalytics.ZtClass.LIGHTNING_ROUND, null, null, 0L, null);
                }
            }
            // Repeats every 500 ms. Ticking ends only when a run finds the fragment no longer
            // live.
            ThreadUtils.runOnUiThreadDelayed(this, 500L);
        }
    }
}

package com.meldelix.scramble.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.paid.R;
import com.meldelix.toybox.utils.ThreadUtils;

/**
 * Alert dialog bound to one tournament id. While it is shown, it starts that tournament's pause
 * timer and keeps the message text counting down.
 */
public class ScrambleTournamentDialogFragment extends WFNewAlertDialogFragment {
    /**
     * Stays -1 until the builder sets it or saved state restores it.
     */
    long mTournamentId = -1;

    private static final String TOURNAMENT_ID = "tournament_id";
    private static final long PAUSE_TIMER_REFRESH_MILLIS = 500;

    @Deprecated
    public ScrambleTournamentDialogFragment() {
        super();
    }

    public ScrambleTournamentDialogFragment(ScrambleTournamentDialogFragment$ScrambleTournamentDialogBuilder builder) {
        super(builder);
        mTournamentId = builder.mTournamentId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument constructor leaves the id at -1, so on recreation it has to come back
        // from the bundle.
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
        // The pause timer is started before the first countdown tick reads the remaining time.
        ManagerRegistry.getTournamentCenter().startPauseTimer(mTournamentId, false);
        // The first tick runs right away. The runnable then keeps rescheduling itself while the
        // fragment is live.
        ThreadUtils.runOnUiThread(new ScrambleTournamentDialogFragment$CountdownRunnable(this, messageView));
        return view;
    }
}

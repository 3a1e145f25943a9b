/*
 * Hosts the daily challenge round results fragment in an activity that shows interstitial ads.
 * Refreshes run on the UI thread and are skipped when the fragment is missing or the activity is
 * destroyed. Dismissing the result dialog refreshes the fragment and shows the ad, but only while
 * no ad has been shown yet.
 */
package com.meldelix.scramble.ui.dailychallenge;

import android.os.Bundle;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.ScrambleInterstitialAdActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.toybox.utils.ThreadUtils;

public class DailyChallengeRoundResultsActivity extends ScrambleInterstitialAdActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
        loadInitialFragment();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.daily_challenge_action_bar_title);
    }

    @Override
    protected BaseFragment newFragment() {
        return new DailyChallengeRoundResultsFragment();
    }

    @Override
    public void updateFragment(boolean shouldInvalidate) {
        // Posting to the UI thread lets callers on any thread request a refresh.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DailyChallengeRoundResultsFragment frag = getFragment();
                if (frag != null && !wasActivityDestroyed()) {
                    frag.refreshContent();
                }
            }
        });
    }

    @Override
    public void detectAndHandleEndOfRound() {
        // Nothing to do when a round ends.
    }

    public void onDismissResultDialog() {
        if (!mAdAlreadyShown) {
            updateFragment(false);
            showAd();
        }
    }

    protected DailyChallengeRoundResultsFragment getFragment() {
        DailyChallengeRoundResultsFragment frag = (DailyChallengeRoundResultsFragment) findFragmentByClass(DailyChallengeRoundResultsFragment.class);
        // Falls back to the root fragment when the lookup by class finds nothing.
        if (frag == null) {
            frag = (DailyChallengeRoundResultsFragment) getRootFragment();
        }
        return frag;
    }
}

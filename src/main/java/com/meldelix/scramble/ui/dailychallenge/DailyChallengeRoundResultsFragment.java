/*
 * Shows the end-of-round screen for a daily challenge game played solo. onCreate takes the current
 * game manager, reads its score and word count, looks up the challenge, decides pass or fail,
 * uploads the score and queues a reward or fail dialog. onResume fills the header, recap and words
 * section from the same manager through refreshContent. The yellow button either closes the
 * activity or, when the leaderboard is enabled, creates a fresh challenge game in the background,
 * makes it current through SetCurrentGameCallback and opens the rules activity on its leaderboard.
 * Progress dialog 53 and mIgnoreButtonClicks guard that flow against repeated taps.
 */
package com.meldelix.scramble.ui.dailychallenge;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldelix.scramble.AppInfoHelper;
import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallenge;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallengeManager;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.roundresults.VersusHeaderSmallView;
import com.meldelix.scramble.ui.widget.DrawableButton;
import com.meldelix.scramble.ui.widget.TextView;
import com.meldelix.toybox.utils.ThreadUtils;

public class DailyChallengeRoundResultsFragment extends BaseFragment {

    protected VersusHeaderSmallView mPlayerRecap;
    protected RoundResultsWordsSection mWordsSection;
    protected DrawableButton mYellowButton;
    /**
     * True only when a challenge was found and this round's score and word count meet its goal. It
     * picks the header text, the token image, the dialog type and the analytics pass/fail class.
     */
    boolean mSuccess;
    /**
     * Read from the current game; a negative value makes checkAndShowRewardDialog return before
     * any dialog is queued.
     */
    int mDailyChallengeId;
    DailyChallenge mDailyChallenge;
    protected TextView mHeaderScoreTextView;
    protected TextView mHeaderWordsFoundTextView;
    protected ImageView mHeaderTokenImageView;

    private GameManager mGameManager;
    /**
     * Set once the result dialog has been queued, so a repeat call of checkAndShowRewardDialog
     * queues nothing more.
     */
    private boolean mDidShowResultsDialog;

    // When set, clicks on the yellow button are ignored
    private boolean mIgnoreButtonClicks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later method reads the round from this manager, so a null here stops the rest of
        // onCreate.
        mGameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
        mDidShowResultsDialog = false;

        if (mGameManager == null) {
            // Game was null, which is very unexpected, but let's not crash
            getActivity().finish();
            return;
        }

        // Uses the same arguments that refreshContent and the score upload use, so the pass/fail
        // decision and the displayed score agree.
        int score = mGameManager.getScore(0, 0);
        int words = mGameManager.getRoundWordCountForPlayer1(0);

        // Look up the daily challenge this game belongs to
        mDailyChallengeId = mGameManager.getGame().getDailyChallengeId();
        mDailyChallenge = ManagerRegistry.getDailyChallengeManager().getDailyChallenge(mDailyChallengeId);
        // A missing challenge counts as a fail, so an unknown id gives the try-again header and no
        // token image.
        mSuccess = mDailyChallenge != null && mDailyChallenge.isGoalAchieved(score, words);

        // Called from onCreate, before any view exists; the dialogs themselves are posted to the
        // UI thread.
        checkAndShowRewardDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.daily_challenge_round_results_fragment, container, false);

        mPlayerRecap = (VersusHeaderSmallView) rootView.findViewById(R.id.player_recap);
        mHeaderScoreTextView = (TextView) rootView.findViewById(R.id.header_score_text_view);
        mHeaderWordsFoundTextView = (TextView) rootView.findViewById(R.id.header_words_found_text_view);
        mHeaderTokenImageView = (ImageView) rootView.findViewById(R.id.header_success_token_image);
        mWordsSection = (RoundResultsWordsSection) rootView.findViewById(R.id.round_results_words_section);
        mYellowButton = (DrawableButton) rootView.findViewById(R.id.yellow_button);

        mYellowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DailyChallengeRoundResultsFragment.this.onYellowButtonClicked();
            }
        });

        // The solo configuration shows the player image and name; the detail container is hidden
        // just below.
        mPlayerRecap.initialize(VersusHeaderSmallView.VersusHeaderConfiguration.Solo);

        mPlayerRecap.getPlayerImageView().setVisibility(View.VISIBLE);
        mPlayerRecap.getPlayerNameView().setVisibility(View.VISIBLE);
        mPlayerRecap.getPlayerDetailContainer().setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Does nothing while a leaderboard hand-off is in progress.
     */
    final void onYellowButtonClicked() {
        if (mIgnoreButtonClicks) return;

        Services.getSoundManager().playSound(1112);

        // Same condition refreshContent uses to label the button Continue rather than Main Menu,
        // so the label matches the action.
        if (mDailyChallenge != null && ScrambleAppConfig.isDailyChallengeLeaderboardEnabled()) {
            // Set before the async work starts so a second tap cannot create a second game. It is
            // cleared on the failure paths or on the next onResume.
            mIgnoreButtonClicks = true;
            takeUserToDailyChallengeLeaderboard();
        } else {
            performZTrackButtonClick(ScrambleAnalytics.ZtFamily.MAIN_MENU);
            finishActivitySafe();
        }
    }

    private void takeUserToDailyChallengeLeaderboard() {
        performZTrackButtonClick(ScrambleAnalytics.ZtFamily.CONTINUE);
        // The dialog id 53 must match the removeDialog calls in onPostExecute and
        // SetCurrentGameCallback, which close this dialog.
        showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(
                getContext(), 53, getSafeString(R.string.pull_to_refresh_refreshing_label)));
        new BackgroundTask<DailyChallenge, WFGame>() {
            @Override
            protected WFGame doInBackground(DailyChallenge... dailyChallenges) {
                // Runs off the UI thread and creates the game synchronously; a null result is
                // treated as failure in onPostExecute.
                return ManagerRegistry.getDailyChallengeManager().createGameDailyChallengeOnCurrentThread(dailyChallenges[0]);
            }

            @Override
            protected void onPostExecute(WFGame wfGame) {
                // The fragment may have been detached while the game was being created; in that
                // case nothing is touched.
                if (isFragmentLive()) {
                    if (wfGame != null) {
                        // On success the dialog stays up until SetCurrentGameCallback reports that
                        // the new game is current.
                        ManagerRegistry.getGameCenter().setCurrentGame(wfGame, new SetCurrentGameCallback());
                    } else {
                        // Error getting the game
                        removeDialog(53);
                        mIgnoreButtonClicks = false;
                    }
                }
            }
        }.executePooled(mDailyChallenge);
    }

    /**
     * Logs a button click only when the challenge is known, using mSuccess for the pass/fail
     * class. The kingdom and phylum are passed here as strings.
     */
    private void performZTrackButtonClick(ScrambleAnalytics.ZtFamily zTrackFamily) {
        if (mDailyChallenge != null) {
            Services.getAnalytics().zTrackCount(
                    ScrambleAnalytics.ZtCounter.FLOWS,
                    ScrambleAnalytics.ZtKingdom.NEW_DC.toString(),
                    ScrambleAnalytics.ZtPhylum.ROUND_RESULTS.toString(),
                    mSuccess ? ScrambleAnalytics.ZtClass.PASS : ScrambleAnalytics.ZtClass.FAIL,
                    zTrackFamily,
                    mDailyChallenge.getId(),
                    mDailyChallenge.getGoalValue(),
                    null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the button on return, for example if the leaderboard flow left the flag set
        // without finishing the activity.
        mIgnoreButtonClicks = false;

        // onCreate may have finished the activity with no game manager, and refreshContent cannot
        // run without one.
        if (mGameManager != null) {
            refreshContent();
        }
    }

    private void checkAndShowRewardDialog() {
        if (ScrambleAppConfig.isDailyChallengeLeaderboardEnabled()) {
            // The upload comes before the early returns, so it is attempted whenever the
            // leaderboard is enabled and a game exists, even if no dialog follows.
            if (mGameManager != null) {
                ManagerRegistry.getLeaderboardCenter().uploadDailyChallengeScoreIfNecessary(getContext(),
                        mDailyChallenge, mGameManager.getScore(0, 0));
            }
        }

        if (mDailyChallengeId < 0 || mDailyChallenge == null) {
            return;
        }
        if (mDidShowResultsDialog) {
            return;
        }

        // When the manager reports the challenge as already completed, no dialog and no
        // complete-screen analytics are produced.
        if (ManagerRegistry.getDailyChallengeManager().alreadyCompletedChallenge()) {
            return;
        }

        // The dialog is posted to run later, but the flag below is set right away, so any call
        // made before the runnable runs still sees it as shown.
        ThreadUtils.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        ScrambleAnalytics.ZtFamily zTrackFamily = ScrambleAnalytics.ZtFamily.FAIL;
                        if (mSuccess) {
                            zTrackFamily = ScrambleAnalytics.ZtFamily.PASS;

                            DailyChallengeManager challengeManager = ManagerRegistry.getDailyChallengeManager();
                            // The reward dialog receives a random reward, the current streak and
                            // whether to present a streak reward, all read from the manager when
                            // the runnable runs.
                            showDialog(DailyChallengeRewardDialog.newInstance(
                                    mDailyChallengeId,
                                    challengeManager.getRandomChallengeReward(),
                                    challengeManager.getStreak(),
                                    challengeManager.shouldPresentStreakReward(),
                                    mDailyChallenge.getTheme()));
                        } else {
                            showDialog(DailyChallengeFailDialog.newInstance(mDailyChallenge.getDescription(getContext(), true),
                                    mDailyChallenge.getTheme()));
                        }

                        if (mDailyChallenge != null) {
                            Services.getAnalytics().zTrackCount(
                                    ScrambleAnalytics.ZtCounter.FLOWS,
                                    ScrambleAnalytics.ZtKingdom.NEW_DC,
                                    ScrambleAnalytics.ZtPhylum.COMPLETE_SCREEN,
                                    ScrambleAnalytics.ZtClass.VIEW,
                                    zTrackFamily,
                                    mDailyChallenge.getId(),
                                    mDailyChallenge.getGoalValue(),
                                    AppInfoHelper.getVersionName(getContext()));
                        }
                    }
                });
        // Marks the dialog as queued, not as displayed.
        mDidShowResultsDialog = true;
    }

    /**
     * Requires a non-null mGameManager and inflated views; onResume calls it only when the manager
     * exists.
     */
    public void refreshContent() {
        mWordsSection.refreshContent(mGameManager.getWordsForRound(0), mGameManager.getGameBoard(0));

        // Update the scores using the game manager and recap section
        WFUser player1 = mGameManager.getPlayer1();
        int score = mGameManager.getScore(0, 0);
        if (mPlayerRecap != null) {
            String playerDisplayname = player1 == null ? null : player1.getShortDisplayName();
            // The word count comes from mWordsSection after its refresh on the first line of this
            // method, so that refresh has to run first.
            mPlayerRecap.setPlayerDetails(player1, playerDisplayname, true, score, mWordsSection.getNumberOfWordsPlayer1Found(), 0, false);
        }

        // Score section
        StringBuilder builder = new StringBuilder();
        int headerString = mSuccess ? R.string.daily_challenge_success : R.string.daily_challenge_try_again;
        builder.append(getString(headerString));
        builder.append('\n');
        builder.append(score);
        // Example: score 850 with goal 1000 gives the header line, a newline, then "850/1000". A
        // goal of 0 or less shows just "850".
        int requiredScore = mGameManager.getDailyChallengeGoal();
        if (requiredScore > 0) {
            builder.append('/');
            builder.append(requiredScore);
        }
        mHeaderScoreTextView.setText(builder.toString());
        mHeaderWordsFoundTextView.setText(getString(R.string.words, mWordsSection.getNumberOfWordsPlayer1Found()));
        mHeaderTokenImageView.setVisibility(mSuccess ? View.VISIBLE : View.GONE);

        // Only the player's own words are shown on this screen.
        mWordsSection.setAllWordsTabEnabled(false);
        if (mDailyChallenge != null && ScrambleAppConfig.isDailyChallengeLeaderboardEnabled()) {
            mYellowButton.setText(getString(R.string.btn_continue));
        } else {
            mYellowButton.setText(getString(R.string.btn_mainmenu));
        }

        // Logged on every refresh, which means on every resume of the fragment.
        if (mDailyChallenge != null) {
            Services.getAnalytics().zTrackCount(
                    ScrambleAnalytics.ZtCounter.FLOWS,
                    ScrambleAnalytics.ZtKingdom.NEW_DC,
                    ScrambleAnalytics.ZtPhylum.ROUND_RESULTS,
                    mSuccess ? ScrambleAnalytics.ZtClass.PASS : ScrambleAnalytics.ZtClass.FAIL,
                    mDailyChallenge.getZTrackFamilyChallengeTypeGoalType(),
                    mDailyChallenge.getId(),
                    mDailyChallenge.getGoalValue(),
                    AppInfoHelper.getVersionName(getContext()));
        }
    }

    /**
     * Completes the leaderboard hand-off once the newly created game has been made current.
     */
    class SetCurrentGameCallback implements WFCallback<GameManager> {

        @Override
        public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
            removeDialog(53);
            // Lets the user tap again after a failed hand-off.
            mIgnoreButtonClicks = false;
            if (isFragmentLive() && getActivity() != null) {
                showErrorMessage(getSafeString(R.string.error_message_general_title), errorMessage);
            }
        }

        @Override
        public void onComplete(GameManager gameManager) {
            removeDialog(53);
            if (isFragmentLive() && getActivity() != null) {
                Intent intent = new Intent(getActivity(), DailyChallengeRulesActivity.class);
                // The SHOW_LEADERBOARD extra makes DailyChallengeRulesActivity open its
                // leaderboard on the first onResume.
                intent.putExtra(DailyChallengeRulesActivity.KEY_DAILY_CHALLENGE_ID, gameManager.getGame().getDailyChallengeId());
                intent.putExtra("SHOW_LEADERBOARD", true);
                startActivity(intent);
                // Closes the results screen so going back from the rules activity does not return
                // to it.
                finishActivitySafe();
            }
        }
    }

}

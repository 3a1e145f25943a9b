package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.dailychallenge.DailyChallengeRewards;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.ui.motd.MatchOfTheDayRewardDialog;
import com.meldelix.scramble.ui.motd.MatchOfTheDayRewardDialog.MotdType;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Chooses each day between a rematch of the day and a match of the day. Opponent, game id, dates
 * and flags persist in notification preferences; the candidate and the reward-round flag are in
 * memory only.
 */
public class MatchOfTheDayManager implements MatchOfTheDayRewardDialog.RewardGrantHandler {

    /**
     * SimpleDateFormat is not thread-safe, so this shared instance must not be used from several
     * threads at once.
     */
    public static final SimpleDateFormat MOTD_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private WFUser mMotdCandidate;

    private boolean mRewardRoundFinished = false;

    /**
     * Determine if the motd conditions are met.
     * @return true if an MOTD game exists or if we should prompt to create a new one
     */
    public boolean shouldShow() {
        boolean shouldShow = false;
        if (ScrambleAppConfig.isMotdEnabled()) {
            // Determine if we should show the cell.
            long lastDate = getLastDay();
            long lastRotdDate = getLastRotdDay();
            long ct = System.currentTimeMillis();
            long currentDate = ct / 86400000L;
            // Both clocks are turned into UTC day numbers so they can be compared directly.
            long serverDate = ManagerRegistry.getTokenManager().getCurrentTimeWithOffset() / 86400000L;

            // Returns false without resetting anything while device and server days differ, or
            // while the server day is before the stored MOTD day.
            if (currentDate != serverDate || serverDate < lastDate) {
                // The user's device date may differ from the server date, or be earlier than when the game was set up for today.
                // In this case, play it safe.
            }
            else if (lastDate == serverDate || lastRotdDate == serverDate) {
                if (getOpponentId() == -1) {
                    // Not set up yet: repeat the choice made earlier today.
                    shouldShow = isRematchOfTheDayToday() ? mMotdCandidate != null : ManagerRegistry.getPlayingNowManager().hasPlayingNowCandidates();
                }
                else {
                    // Show the game cell, but only if there are no moves in the game.
                    shouldShow = ManagerRegistry.getGameCenter().getNumberOfMoves(getGameId()) == 0;
                }
            }
            else {
                // Reset any old MOTD data prior to determining if this date is an MOTD date or not.
                reset();

                // A rematch comes every N days, counted from the last rematch day. For example,
                // last day 100, N = 3, server day 103 gives 3 % 3 == 0. N must be non-zero, or the
                // modulo throws ArithmeticException.
                if (ScrambleAppConfig.isRotdEnabled() && (serverDate - lastRotdDate) % ScrambleAppConfig.getRotdDaysBetween() == 0) {
                    // The date is recorded before an opponent is found, so a day with no rematch
                    // opponent still restarts the N-day count.
                    ManagerRegistry.getNotificationManager().getUserPreferences().setRematchOfTheDayDate();
                    long candidateId = ManagerRegistry.getUserCenter().getRecentRematchOpponentId();
                    if (candidateId != 0) {
                        setRotdToday(true);
                        mMotdCandidate = ManagerRegistry.getUserCenter().getUser(candidateId);

                        // It is eligible for a rematch of the day.
                        shouldShow = true;
                    }
                }

                if (!shouldShow) {
                    // If we're not doing a rotd today or there was no opponent to play the rotd against, try playing the motd vs a playing now candidate.
                    setRotdToday(false);
                    // Falls back to a match of the day. It shows only if candidates are already
                    // cached; the candidate itself is chosen by PlayingNowManager.
                    shouldShow = ManagerRegistry.getPlayingNowManager().hasPlayingNowCandidates();
                }


            }
        }

        return shouldShow;
    }

    /**
     * Reset the motd flags in the system.
     */
    public void reset() {
        ManagerRegistry.getNotificationManager().getUserPreferences().setMatchOfTheDayOpponentId(-1);
        ManagerRegistry.getNotificationManager().getUserPreferences().setMatchOfTheDayGameId(-1);
        ManagerRegistry.getNotificationManager().getUserPreferences().setMatchOfTheDayRewardGranted(false);

        mRewardRoundFinished = false;
    }

    /**
     * Put the motd State in limbo to set up creating the game.
     */
    public void setupToday() {
        // Set up the opponent immediately so that we can tell if we're in the middle of creating a motd.
        if (mMotdCandidate != null) {
            // The opponent id is written first; a value other than -1 marks that a match is being
            // set up. On rematch days the date is not written here because shouldShow already
            // recorded the rematch date.
            ManagerRegistry.getNotificationManager().getUserPreferences().setMatchOfTheDayOpponentId(mMotdCandidate.getUserId());

            if (!isRematchOfTheDayToday()) {
                ManagerRegistry.getNotificationManager().getUserPreferences().setMatchOfTheDayDate();
            }
        }
    }

    /**
     * @return if the day has been set up or not.
     */
    public boolean isSetupToday() {

        long ct = ManagerRegistry.getTokenManager().getCurrentTimeWithOffset();
        long currentDate = ct / 86400000L;

        // On rematch days the stored flag alone counts as set up, with no date check.
        return (getLastDay() == currentDate || isRematchOfTheDayToday());
    }

    public long getLastDay() {
        // Stored milliseconds become a UTC day number, matching the server day computed in
        // shouldShow.
        return ManagerRegistry.getNotificationManager().getUserPreferences().getMatchOfTheDayDate() / 86400000L;
    }

    public long getOpponentId() {
        return ManagerRegistry.getNotificationManager().getUserPreferences().getMatchOfTheDayOpponentId();
    }

    public void setGameId(long gameId) {
        ManagerRegistry.getNotificationManager().getUserPreferences().setMatchOfTheDayGameId(gameId);
    }

    public long getGameId() {
        return ManagerRegistry.getNotificationManager().getUserPreferences().getMatchOfTheDayGameId();
    }

    /**
     * Record that the reward was granted.
     */
    public void setRewardGranted() {
        ManagerRegistry.getNotificationManager().getUserPreferences().setMatchOfTheDayRewardGranted(true);
    }

    /**
     * Determine if we already gave the reward.
     * @return true if we've already granted the reward.
     */
    public boolean wasRewardGranted() {
        return ManagerRegistry.getNotificationManager().getUserPreferences().getMatchOfTheDayRewardGranted();
    }

    /**
     * Record that we've finished the reward round
     */
    public void setFinishedRewardRound() {
        mRewardRoundFinished = true;
    }

    /**
     * Determine if we need to grant the reward.
     * @return Whether this is the end of the round.
     */
    public boolean isRewardTime() {
        int numMoves = ManagerRegistry.getGameCenter().getNumberOfMoves(getGameId());

        // Same rule as the lapser match: reward after the first move, once.
        return numMoves == 1 && !wasRewardGranted();
    }

    /**
     * Determine if we've completed the reward round.
     * @return true if we've played the reward round.
     */
    public boolean wasRewardRoundFinished() {
        return mRewardRoundFinished;
    }

    public String getPackageId(boolean completedToday) {
        String packageId;

        // completedToday picks the rematch config, false picks the match-of-the-day config. The
        // same flag drives currency, kingdom and MotdType.
        if (completedToday) {
            packageId = ScrambleAppConfig.getRotdPackageId();
        }
        else {
            packageId = ScrambleAppConfig.getMotdPackageId();
        }

        return packageId;
    }

    public int getRewardAmount(boolean completedToday) {
        int rewardAmount;

        if (completedToday) {
            rewardAmount = ScrambleAppConfig.getRotdRewardAmount();
        }
        else {
            rewardAmount = ScrambleAppConfig.getMotdRewardAmount();
        }

        return rewardAmount;
    }

    public String getRewardCurrency(boolean completedToday) {
        String currency;

        if (completedToday) {
            currency = ScrambleAppConfig.getRotdCurrency();
        }
        else {
            currency = ScrambleAppConfig.getMotdCurrency();
        }

        return currency;
    }

    /**
     * Set the MOTD opponent candidate.
     * @param candidate
     */
    public void setMotdCandidate(WFUser candidate) {
        mMotdCandidate = candidate;
    }

    @Override
    public void onRewardGranted() {
        setRewardGranted();
    }

    @Override
    public DailyChallengeRewards.DailyChallengeReward getReward(boolean completedToday) {
        int rewardAmount = getRewardAmount(completedToday);
        String packageId = getPackageId(completedToday);
        String currency = getRewardCurrency(completedToday);

        return new DailyChallengeRewards.DailyChallengeReward(packageId, currency, rewardAmount);
    }

    /**
     * @return if today is a rematch of the day or not.
     */
    public boolean isRematchOfTheDayToday() {
        return ManagerRegistry.getNotificationManager().getUserPreferences().getRotdEnabled();
    }

    public void setRotdToday(boolean rotd) {
        ManagerRegistry.getNotificationManager().getUserPreferences().setRotdEnabled(rotd);
    }

    public long getLastRotdDay() {
        return ManagerRegistry.getNotificationManager().getUserPreferences().getRematchOfTheDayDate() / 86400000L;
    }

    /**
     * @return WFGame.WFGameCreationType.Rotd if Rematch of the Day today else WFGame.WFGameCreationType.Motd
     */
    public WFGame.WFGameCreationType getWFGameCreationType() {
        return (isRematchOfTheDayToday()) ? WFGame.WFGameCreationType.Rotd : WFGame.WFGameCreationType.Motd;
    }

    /**
     * @param completedToday is the MOTD for today
     * @return "rotd" if completedToday is true, else "motd"
     */
    public String getZtKingdom(boolean completedToday) {
        return completedToday ? "rotd" : "motd";
    }

    @Override
    public MotdType getMotdType(boolean completedToday) {
        return completedToday ? MotdType.ROTD : MotdType.MOTD;
    }
}

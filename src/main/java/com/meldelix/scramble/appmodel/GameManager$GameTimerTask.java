package com.meldelix.scramble.appmodel;

import android.os.SystemClock;

import com.meldelix.scramble.ManagerRegistry;

import java.util.TimerTask;

/**
 * Each run is one tick: it counts down mega freeze, freeze or the main clock, in that priority
 * order.
 */
final class GameManager$GameTimerTask extends TimerTask {
    final GameManager this$0;

    GameManager$GameTimerTask(GameManager gameManager) {
        this.this$0 = gameManager;
    }

    @Override
    public void run() {
        // Nothing counts down before game state exists, while vision is active, or while the
        // scramble boost blocks resuming.
        if (this.this$0.mGameState != null && !this.this$0.mGameState.mVisionActive && this.this$0.mScrambleBoostCanResume) {
            // While either freeze runs, the main clock and time since last word stand still.
            if (this.this$0.mGameState.mMegaFreezeActive) {
                if (this.this$0.mGameState.mMegaFreezeTimeRemaining > 0) {
                    this.this$0.mGameState.mMegaFreezeTimeRemaining--;
                }
                if (this.this$0.mGameManagerListener != null) {
                    // Mega freeze always reports against a fixed total of 60, unlike freeze, which
                    // uses its stored duration.
                    this.this$0.mGameManagerListener.updateFreezeTimeRemaining(this.this$0.mGameState.mMegaFreezeTimeRemaining, 60);
                }
                if (this.this$0.mGameState.mMegaFreezeTimeRemaining <= 0) {
                    this.this$0.endMegaFreezeOnUIThread();
                }
            } else if (this.this$0.mGameState.mFreezeActive) {
                if (this.this$0.mGameState.mFreezeTimeRemaining > 0) {
                    this.this$0.mGameState.mFreezeTimeRemaining--;
                }
                if (this.this$0.mGameManagerListener != null) {
                    this.this$0.mGameManagerListener.updateFreezeTimeRemaining(this.this$0.mGameState.mFreezeTimeRemaining, this.this$0.mGameState.mFreezeTimeDuration);
                }
                if (this.this$0.mGameState.mFreezeTimeRemaining <= 0) {
                    this.this$0.endFreezeOnUIThread();
                }
            } else {
                this.this$0.mTimeSinceLastWord = this.this$0.mTimeSinceLastWord + 1;
                if (this.this$0.mGameState.mTimeRemaining > 0) {
                    this.this$0.mGameState.mTimeRemaining--;
                }
                if (this.this$0.mGameManagerListener != null && !this.this$0.mTimerValueAnimatingIncrease) {
                    this.this$0.mGameManagerListener.updateTimer(this.this$0.mPlayEndSound, this.this$0.mGameState.mTimeRemaining);
                }
                if (this.this$0.mGameState.mTimeRemaining <= 0) {
                    // With no moves recorded for this game, a timed-out round marks the
                    // match-of-the-day or lapser reward round finished.
                    if (ManagerRegistry.getGameCenter().getNumberOfMoves(this.this$0.mGame.getGameId()) == 0) {
                        if (this.this$0.mGame.getGameId() == ManagerRegistry.getMatchOfTheDayManager().getGameId()) {
                            ManagerRegistry.getMatchOfTheDayManager().setFinishedRewardRound();
                        } else if (this.this$0.mGame.isLapserGame()) {
                            LapserMatchManager.getInstance().setFinishedRewardRound();
                        }
                    }
                    // Ends with timerBased true; the return skips the per-tick work below,
                    // including the tournament heartbeat.
                    this.this$0.endCurrentTurnOnUIThread(false, true);
                    return;
                } else if (this.this$0.mGameState.mTimeRemaining == 1) {
                    // With one tick left, a freeze is used if any remain or no listener exists;
                    // otherwise watch-to-earn is disabled.
                    if (this.this$0.mGameManagerListener == null || this.this$0.haveFreezeLeft()) {
                        this.this$0.useFreezeBoostIfAvailableOnUIThread();
                    } else {
                        this.this$0.mGameManagerListener.disableWatchToEarnBoost();
                    }
                } else if (this.this$0.mGameState.mTimeRemaining == 10) {
                    this.this$0.animateUnusedBoostsOnUIThread();
                } else if (this.this$0.mTimeSinceLastWord >= 10 && SystemClock.elapsedRealtime() - this.this$0.mTimeOfLastBoostJump > 10000) {
                    this.this$0.animateUnusedBoostsOnUIThread();
                }
                if (this.this$0.mGame.isFtueGame()) {
                    this.this$0.checkAndDoFTUEThings(this.this$0.mGame);
                }
                // Elapsed ticks; e.g. total 90 with 75 left gives 15, a multiple of 15, so
                // analytics are sent.
                int totalGameTime = this.this$0.mGameData.getTotalGameTime() - this.this$0.mGameState.mTimeRemaining;
                if (totalGameTime % 15 == 0 && totalGameTime != this.this$0.mGameData.getTotalGameTime()) {
                    this.this$0.sendTrackerAnalytics(totalGameTime);
                }
                this.this$0.mCurrentGameBoardRules.onGameTimerTick(this.this$0.mGameState.mTimeRemaining);
            }
            // The heartbeat goes out on every tick that reaches here, freeze ticks included.
            if (this.this$0.isTournamentGame()) {
                this.this$0.sendTournamentHeartBeat();
            }
        }
    }
}
